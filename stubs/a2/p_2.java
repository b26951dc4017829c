package a2;

import y1.a_2;

/** Stand-in for the networking library's string listener: a(error) or b(response). */
public interface p_2 {
    void a(a_2 error);

    void b(String response);
}
