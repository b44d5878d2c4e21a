/*
 * Volley request that hands back the raw response body as bytes instead of parsing it.
 * parseNetworkResponse wraps the body with its cache headers, and deliverResponse passes it to the
 * listener until onFinish clears it.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class ByteArrayRequest extends Request<byte[]> {
    private Response.Listener<byte[]> mListener;

    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> pListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = pListener;
    }

    public ByteArrayRequest(String url, Response.Listener<byte[]> pListener, Response.ErrorListener errorListener) {
        // Convenience constructor that issues a GET.
        this(Method.GET, url, pListener, errorListener);
    }

    protected void onFinish() {
        super.onFinish();
        // Dropping the listener releases what it holds once the request ends; any later delivery
        // then does nothing.
        this.mListener = null;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        if (this.mListener != null) {
            this.mListener.onResponse(response);
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
