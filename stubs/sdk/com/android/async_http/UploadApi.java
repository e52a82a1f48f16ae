// Stand-in for the app's bundled UploadApi (com.android.async_http, stubs/): a Volley request that posts a
// bitmap as multipart field "file". The callers read the server's reply from the error listener, so the reply
// body is delivered as the VolleyError's message.
package com.android.async_http;

import android.graphics.Bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UploadApi {

    public Request<String> uploadImg(Bitmap bitmap, Response.ErrorListener listener, String url) {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpg);
        HttpEntity entity = MultipartEntityBuilder.create()
                .addBinaryBody("file", jpg.toByteArray(), ContentType.create("image/jpeg"), "image.jpg")
                .build();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            entity.writeTo(body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new UploadRequest(url, listener, entity.getContentType().getValue(), body.toByteArray());
    }

    private static class UploadRequest extends Request<String> {
        private final String contentType;
        private final byte[] body;

        UploadRequest(String url, Response.ErrorListener listener, String contentType, byte[] body) {
            super(Method.POST, url, listener);
            this.contentType = contentType;
            this.body = body;
        }

        @Override
        public String getBodyContentType() {
            return contentType;
        }

        @Override
        public byte[] getBody() {
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (IOException e) {
                text = new String(response.data);
            }
            return Response.error(new VolleyError(text));
        }

        @Override
        protected void deliverResponse(String response) {
            // never called: every reply goes to the error listener
        }
    }
}
