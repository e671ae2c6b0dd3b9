/*
 * Builds a POST request. With no files it sends a URL-encoded form; with files it sends
 * multipart/form-data with one part per parameter and one per file.
 */
package com.belnorex.frame.net.okhttp.builder;

import com.belnorex.frame.net.okhttp.request.RequestCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST 表单；有文件时用 multipart/form-data
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * Every file is sent as application/octet-stream, whatever its real type.
     */
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private List<FileInput> files = new ArrayList<FileInput>();

    public PostFormBuilder addFile(String name, String fileName, File file) {
        files.add(new FileInput(name, fileName, file));
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        // This writes directly to the map, so a null value is not turned into an empty string as
        // BaseTask.putParam does.
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        // Without files, the body is a URL-encoded form containing only the parameters.
        if (files.isEmpty()) {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        } else {
            // Parameters are added as form-data parts before the file parts.
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (FileInput fileInput : files) {
                // Each file part carries its field name and file name, and its bytes come from the
                // file on disk.
                builder.addFormDataPart(fileInput.name, fileInput.fileName, RequestBody.create(MEDIA_TYPE_STREAM, fileInput.file));
            }
            body = builder.build();
        }
        // The same url is used in both cases; only the body type differs.
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }

    /**
     * Holds one attachment until build() turns it into a multipart part.
     */
    private static class FileInput {
        String name;
        String fileName;
        File file;

        FileInput(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }
}
