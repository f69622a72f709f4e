// Stand-in for the mdx mobile app framework (com.mdx.mobile): the reply of one server call.
package com.mdx.mobile.http;

/** One reply: the called method's name and the reply body. */
public class Son {
    /** Name of the called method, e.g. "login". */
    public String mgetmethod;
    /** The reply body (the JSON text). */
    public Object build;

    public Son() {
    }

    public Son(String mgetmethod, Object build) {
        this.mgetmethod = mgetmethod;
        this.build = build;
    }
}
