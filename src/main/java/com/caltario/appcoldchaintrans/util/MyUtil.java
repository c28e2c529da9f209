package com.caltario.appcoldchaintrans.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class MyUtil {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String UNITS = "十百千";

    /**
     * RSA-encrypts the password with the public key, as hex.
     */
    public static String rsaEncrypt(String password) throws Exception {
        return new RSAUtil().encryptByPublic(password.getBytes("UTF-8"));
    }

    /**
     * Posts the parameters as a UTF-8 form and returns the reply's body; null when the server
     * can't be reached or answers with an error status.
     */
    public static String getHttpServiceResult(String uri, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Writes a whole number of up to four digits in Chinese numerals: "28" gives 二十八, "10" 十,
     * "105" 一百零五.
     */
    public static String toChinese(String number) {
        StringBuilder result = new StringBuilder();
        int length = number.length();
        boolean zero = false;
        for (int i = 0; i < length; i++) {
            int digit = number.charAt(i) - '0';
            int unit = length - 1 - i;
            if (digit == 0) {
                zero = result.length() > 0;
                continue;
            }
            if (zero) {
                result.append(DIGITS.charAt(0));
                zero = false;
            }
            if (!(digit == 1 && unit == 1 && result.length() == 0)) {
                result.append(DIGITS.charAt(digit));
            }
            if (unit > 0) {
                result.append(UNITS.charAt(unit - 1));
            }
        }
        return result.length() == 0 ? String.valueOf(DIGITS.charAt(0)) : result.toString();
    }
}
