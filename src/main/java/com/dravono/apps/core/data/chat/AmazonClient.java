package com.dravono.apps.core.data.chat;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the presigned POST targets that the chat API hands out.
 */
public final class AmazonClient {

    private final OkHttpClient okHttpClient;

    public AmazonClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * Posts the form fields and then the file to the url. Completes on a 2xx answer and fails
     * otherwise.
     */
    public Completable uploadFile(
            Map<String, String> fields, String contentType,
            byte[] bytes, String url
    ) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws IOException {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    body.addFormDataPart(field.getKey(), field.getValue());
                }
                body.addFormDataPart("file", "file", RequestBody.create(MediaType.parse(contentType), bytes));
                Request request = new Request.Builder().url(url).post(body.build()).build();
                try (Response response = okHttpClient.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Upload failed with the code: " + response.code());
                    }
                }
            }
        });
    }
}
