/*
 * Looks up a bank card's issuer. queryBankByCardNo fetches a bank code from the server on a
 * two-thread pool and reports back through a Handler. getBankNameByCode maps a code to a name
 * using the JSON object in the bankinfo.txt asset. The query methods return an empty string at
 * once; results arrive only as Handler messages, from which the caller takes the code to resolve a
 * name. shutdownExecutor ends the pool when the instance is no longer needed.
 */
package com.gartelio.merchant.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardQuery {

    /**
     * Shared by every query from this instance; at most two downloads run at once and further ones
     * wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    // 取assets中的文本
    private String readAssetText(Context context, String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            is.close();
            baos.close();

            // Decoded with the platform default charset. Null is returned if the asset can't be
            // read.
            String content = baos.toString();
            return content;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 根据卡号到服务端取银行代号
    public String queryBankByCardNo(final String cardNo, final Handler handler) {
        // 银行卡验证
        final String url = AppConstants.BANK_CARD_QUERY_URL + "?_input_charset=utf-8&cardNo="
                + cardNo + "&cardBinCheck=true";

        // Message protocol: what = 1 when the response has no "bank" field, and what = 2 with
        // "bankCode" and "bankNo" in the data bundle. A JSON parse failure sends no message.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                byte[] result = AppUtils.downloadBytes(url);
                String strResult;
                try {
                    strResult = new String(result, "utf-8");
                    JSONObject jsRes = new JSONObject(strResult);
                    if (!jsRes.has("bank")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        // 银行代号
                        String bankCode = jsRes.getString("bank");
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating one.
                        Message msg = Message.obtain();
                        msg.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putString("bankCode", bankCode);
                        bundle.putString("bankNo", cardNo);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        return "";

    }

    // 卡号长度不少于6位时到服务端取银行代号
    public String queryBankIfValid(String cardNo, Handler handler) {
        // Numbers shorter than 6 characters are not sent to the server.
        if (cardNo.length() >= 6) {
            queryBankByCardNo(cardNo, handler);
        }
        return "";
    }

    // 根据卡号到服务端取银行代号,本地文件中取银行名称
    public String resolveBankName(Context context, String cardNo, Handler handler) {
        String bankName = queryBankIfValid(cardNo, handler);
        String json = "";
        // Only a non-empty value returned by queryBankIfValid is used as a key into bankinfo.txt.
        if (!TextUtils.isEmpty(bankName)) {
            json = readAssetText(context, "bankinfo.txt");
            JSONObject jsBank;
            try {
                jsBank = new JSONObject(json);
                bankName = jsBank.getString(bankName);
            } catch (JSONException e) {
                e.printStackTrace();
                bankName = "";
            }
        }
        return bankName;
    }

    // 根据银行代号取银行名称
    public String getBankNameByCode(Context context, String bankCode) {
        if (!TextUtils.isEmpty(bankCode)) {
            String json = readAssetText(context, "bankinfo.txt");
            JSONObject jsBank;
            try {
                jsBank = new JSONObject(json);
                // A code missing from the file makes getString throw, and an empty name is
                // returned. An empty code comes back unchanged.
                bankCode = jsBank.getString(bankCode);
            } catch (JSONException e) {
                e.printStackTrace();
                bankCode = "";
            }
        }
        return bankCode;
    }

    //关闭线程池
    public void shutdownExecutor() {
        // After shutdown the executor rejects new submissions, so this instance can run no further
        // queries.
        if (executor != null) {
            executor.shutdown();
        }
    }

}
