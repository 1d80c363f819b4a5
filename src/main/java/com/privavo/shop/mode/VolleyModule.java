/*
 * Shared plumbing for the request modules. Replies reach callers as Handler messages: sendMessage
 * wraps an object and arg1 in a Message with the caller's what code. The two error helpers send a
 * VolleyError or a ParseError the same way, so the caller's failure branch can cast msg.obj.
 * Uploads go through MultipartRequest on the app-wide queue, where Volley builds the POST from
 * getBodyContentType and getBody and hands back the text decoded by parseNetworkResponse through
 * deliverResponse.
 */
package com.privavo.shop.mode;

import android.os.Handler;
import android.os.Message;

import com.privavo.shop.PrivaVo;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Base of the request modules: hands replies to the caller's Handler and sends multipart uploads.
 */
public class VolleyModule {

    /** Sends obj to the handler as message what; a null handler drops the reply. */
    protected void sendMessage(Object obj, Handler handler, int what) {
        // arg1 defaults to 0 for callers that carry no extra number.
        sendMessage(obj, 0, handler, what);
    }

    protected void sendMessage(Object obj, int arg1, Handler handler, int what) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a pooled Message already aimed at this handler, so handleMessage
        // runs it on the handler's thread.
        Message msg = handler.obtainMessage(what, obj);
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }

    /** The server answered with an error code: the caller gets a VolleyError with its message. */
    protected void sendCodeErrorMessage(int code, String message, Handler handler, int what) {
        sendMessage(new VolleyError(message), handler, what);
    }

    /** The reply could not be read. */
    protected void sendDataFormatErrorMessage(Handler handler, int what) {
        // The caller can tell this apart from a server error by its ParseError type.
        sendMessage(new ParseError(), handler, what);
    }

    /**
     * POSTs params and files (form field → local file path) as multipart/form-data. File entries
     * whose path is empty or not a local file are left out.
     */
    protected void multipartEntity(String url, Map<String, String> params, Map<String, String> files,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Returns at once; the outcome arrives later through listener or errorListener.
        PrivaVo.getInstance().getRequestQueue().add(
                new MultipartRequest(url, params, files, listener, errorListener));
    }

    private static class MultipartRequest extends Request<String> {

        private static final String LINE_END = "\r\n";

        /**
         * Fixed per request from the clock, and the header and body both read it, so they always
         * agree; a request made at time 12345 uses "----PrivaVo12345".
         */
        private final String boundary = "----PrivaVo" + System.currentTimeMillis();
        private final Map<String, String> params;
        private final Map<String, String> files;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, Map<String, String> params, Map<String, String> files,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.params = params;
            this.files = files;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (params != null) {
                    // Each text field becomes one part: a boundary line, a Content-Disposition
                    // with the key, a UTF-8 text type, a blank line, then the value; a null value
                    // is sent as an empty part.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        write(out, "--" + boundary + LINE_END
                                + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                                + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                                + value + LINE_END);
                    }
                }
                if (files != null) {
                    for (Map.Entry<String, String> entry : files.entrySet()) {
                        String path = entry.getValue();
                        // Skipped paths raise no error, so the request goes out without that part
                        // and the caller is not told.
                        if (path == null || path.length() == 0 || !new File(path).isFile()) {
                            continue;
                        }
                        File file = new File(path);
                        write(out, "--" + boundary + LINE_END
                                + "Content-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                                + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                        // File bytes are copied in 8 KB chunks into the in-memory body, so the
                        // whole upload is held in memory before it is sent.
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            // Closed in finally, so a read failure still releases the file.
                            in.close();
                        }
                        // The CRLF after the bytes ends the part before the next boundary line.
                        write(out, LINE_END);
                    }
                }
                // The closing boundary ends in "--". It is written even when both maps are empty,
                // which gives a body holding only that line.
                write(out, "--" + boundary + "--" + LINE_END);
            } catch (IOException e) {
                // AuthFailureError is the checked exception getBody is declared to throw, so the
                // IOException is wrapped in it.
                throw new AuthFailureError("cannot read an upload file", e);
            }
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
            // Keys, values and file names are all encoded as UTF-8.
            byte[] bytes = text.getBytes("UTF-8");
            out.write(bytes, 0, bytes.length);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the response's Content-Type header, or UTF-8 when the
                // header names none.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // parseCacheHeaders lets Volley cache the reply according to the server's headers.
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
