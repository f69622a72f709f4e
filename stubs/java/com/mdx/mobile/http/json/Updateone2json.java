// Stand-in for the mdx mobile app framework (com.mdx.mobile): a server call whose reply is JSON text.
package com.mdx.mobile.http.json;

import com.mdx.mobile.http.Updateone;

/** A call of {@code method} with {key, value} pairs; the reply body is JSON text. */
public class Updateone2json extends Updateone {

    public Updateone2json(String method, String[][] params) {
        super(method, params);
    }
}
