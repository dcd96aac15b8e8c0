/*
 * Collects text and file fields for AsyncClient in insertion order. GET uses only the text fields
 * through getParamsList. POST sends them form-encoded, or as multipart once any file has been
 * added.
 */
package cn.com.dallanor.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：文本参数与文件参数（有文件时以multipart提交）
 */
public class RequestParams {
    /**
     * LinkedHashMap keeps fields in the order added; putting the same key again replaces the value
     * but keeps the key's original position.
     */
    Map<String, String> urlParams = new LinkedHashMap<String, String>();
    Map<String, File> fileParams = new LinkedHashMap<String, File>();

    /**
     * 添加文本参数，值为null时不添加
     */
    public void put(String key, String value) {
        // A null key or value is dropped silently rather than stored.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * 添加文件参数
     * @throws FileNotFoundException 文件不存在
     */
    public void put(String key, File file) throws FileNotFoundException {
        // Checked when the file is added, so a missing file or a directory fails here instead of
        // during upload.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        fileParams.put(key, file);
    }

    List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
