/*
 * Declares a family of nested interfaces built around a URL, a request-method enum and
 * string-to-string maps. The generic base interface a has setters that return the implementing
 * type, so calls on d and e chain without casts. d adds a jsoup Parser option, a Proxy, int and
 * boolean getters and a collection of b entries. The top-level methods return either e or a_2
 * itself.
 */
package org.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

public interface a_2 {
  /**
   * Each constant carries one boolean, read back through a(), and it is true only for POST, PUT
   * and PATCH.
   */
  enum c
  {
    GET(false),
    POST(true),
    PUT(true),
    DELETE(false),
    PATCH(true),
    HEAD(false),
    OPTIONS(false),
    TRACE(false);

    private final boolean i;

    private c(boolean value)
    {
      this.i = value;
    }

    public final boolean a()
    {
      return this.i;
    }
  }

  public static abstract interface e extends a_2.a<e>
  {
    public abstract String e();
  }

  public static interface b
  {
    public abstract String a();

    public abstract String b();

    public abstract InputStream c();

    public abstract boolean d();
  }

  public static abstract interface d extends a_2.a<d>
  {
    public abstract d a(org.jsoup.parser.Parser option);

    public abstract d a(boolean value);

    public abstract d c(String value);

    public abstract Proxy e();

    public abstract int f();

    public abstract int g();

    public abstract boolean h();

    public abstract boolean i();

    public abstract boolean j();

    public abstract boolean k();

    public abstract Collection<b> l();

    public abstract String m();

    public abstract String n();
  }

  /**
   * T is bounded by a itself, and since e and d pass themselves as T, their setters return their
   * own type.
   */
  public static abstract interface a<T extends a>
  {
    public abstract URL a();

    public abstract c b();

    public abstract Map<String, String> c();

    public abstract Map<String, String> d();

    public abstract T a(URL url);

    public abstract T a(c method);

    public abstract T a(String key, String value);

    public abstract T b(String key, String value);

    public abstract T b(String name);

    public abstract boolean a(String name);
  }

  /**
   * This is the only method here that declares IOException, so callers must handle I/O failure,
   * while the two overloads below return a_2 for chaining.
   */
  public abstract e a()
    throws IOException;

  public abstract a_2 a(String value);

  public abstract a_2 a(boolean value);
}
