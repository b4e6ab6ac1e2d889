/*
 * Keeps a small list of saved login accounts in the file accounts.lc as a hex string. Every write
 * turns the accounts into a JSON array, runs its bytes through SecurityUtil.mixByte in place and
 * hex-encodes them. Every read hex-decodes, runs SecurityUtil.resolveByte in place and parses the
 * JSON. saveAccount, removeAccount and clearAccounts rewrite the whole file, and getAccount and
 * removeAccount read it through getAccounts. The convert2 methods map between Account objects and
 * JSON objects with the keys uid, userName and password, skipping entries that lack any of them.
 */
package com.brarodex.sdk.base;

import android.content.Context;

import com.brarodex.sdk.util.ResourceUtil;
import com.brarodex.sdk.util.SecurityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {
    /**
     * Cap on stored accounts. saveAccount trims the list to it, and getAccount and removeAccount
     * read this many entries.
     */
    private static final int MAX_SIZE = 10;
    private static final String accountsFileName = "accounts.lc";

    /**
     * Where saveAccount places the account: at the front, at the back, or at the index it already
     * held (index 0 when it is new).
     */
    public enum Position {POS_BEGIN, POS_END, POS_NOUPDATE}


    public static boolean saveAccount(Context context, Account account, Position pos) {
        if (account == null || !account.isIntact()) {return false;}

        String content = ResourceUtil.readStringData(context, accountsFileName);
        JSONArray jsonArray = null;
        if (content != null) {
            try {
                byte[] originData = SecurityUtil.hexStringToBytes(content);
                if (originData != null) {
                    SecurityUtil.resolveByte(originData);

                    jsonArray = new JSONArray(new String(originData));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable content resets the file to an empty array. jsonArray stays null, so
                // the list is rebuilt below from this account alone.
                clearAccounts(context);
            }
        }

        if (jsonArray == null) {
            jsonArray = new JSONArray();
            JSONObject object = convert2JSONObject(account);
            if (object != null) {
                jsonArray.put(object);
            }
        } else {
            List<Account> accountList = convert2List(jsonArray);
            if (accountList == null) {accountList = new ArrayList<Account>();}

            // An existing entry, matched by Account.equals, is taken out so the account appears
            // only once, and its old position is kept for POS_NOUPDATE.
            int index = accountList.indexOf(account);
            if (index >= 0) {
                accountList.remove(index);
            } else {
                index = 0;
            }

            // Example with [A, B, C] when saving B: POS_BEGIN gives [B, A, C], POS_END gives [A,
            // C, B] and POS_NOUPDATE gives [A, B, C].
            if (pos == Position.POS_BEGIN) {
                accountList.add(0, account);
            } else if (pos == Position.POS_END) {
                accountList.add(account);
            } else if (pos == Position.POS_NOUPDATE) {
                accountList.add(index, account);
            }

            // At most one account was added, so dropping the last entry once brings an eleventh
            // entry back down to MAX_SIZE.
            if (accountList.size() > MAX_SIZE) {
                accountList.remove(accountList.size() - 1);
            }

            jsonArray = convert2JsonArray(accountList);
        }

        byte[] data = jsonArray.toString().getBytes();
        SecurityUtil.mixByte(data);
        content = SecurityUtil.bytesToHexString(data);

        return ResourceUtil.writeStringData(context, accountsFileName, content);
    }


    public static List<Account> getAccounts(Context context, int offset, int limit) {
        String content = ResourceUtil.readStringData(context, accountsFileName);
        // Null means there is no file, the hex does not decode, or the stored list is empty (see
        // below). Callers such as LoginView replace null with an empty list.
        if (content == null) {return null;}
        List<Account> finalAccounts = null;
        try {
            byte[] data = SecurityUtil.hexStringToBytes(content);
            if (data == null) {return null;}
            SecurityUtil.resolveByte(data);

            JSONArray jsonArray = new JSONArray(new String(data));
            finalAccounts = convert2List(jsonArray);
            // an empty stored list yields no accounts
            if (finalAccounts == null) {return null;}

            List<Account> selAccounts = new ArrayList<Account>();
            // Returns the existing entries from offset up to offset+limit-1. For example, offset 0
            // and limit 5 on seven stored accounts gives the first five.
            for (int i = offset; i < finalAccounts.size() && i < offset + limit; i++) {
                selAccounts.add(finalAccounts.get(i));
            }

            finalAccounts = selAccounts;

        } catch (JSONException e) {
            e.printStackTrace();
            // Only the JSONArray parse can throw here, so finalAccounts is still null, and the
            // reset file reads as empty next time.
            clearAccounts(context);
        }

        return finalAccounts;
    }

    public static Account getAccount(Context context, String uid) {
        List<Account> accounts = getAccounts(context, 0, MAX_SIZE);
        if(accounts == null) return null;
        for (Account act : accounts) {
            if (act.getUid().equals(uid)) {return act;}
        }
        return null;
    }

    public static void removeAccount(Context context, String uid) {
        List<Account> accounts = getAccounts(context, 0, MAX_SIZE);
        if (accounts == null) {return;}
        for (Account act : accounts) {
            if (act.getUid().equals(uid)) {
                accounts.remove(act);
                // Leaving the loop right after the removal avoids stepping through a list changed
                // under the for-each, which would throw ConcurrentModificationException.
                break;
            }
        }

        JSONArray jsonArray = convert2JsonArray(accounts);
        // Removing the last account leaves an empty list, for which convert2JsonArray returns
        // null, so an empty array is written instead.
        if (jsonArray == null) {jsonArray = new JSONArray();}
        byte[] data = jsonArray.toString().getBytes();
        SecurityUtil.mixByte(data);
        String content = SecurityUtil.bytesToHexString(data);

        ResourceUtil.writeStringData(context, accountsFileName, content);
    }


    public static List<Account> convert2List(JSONArray jsonArray) {
        // Returns null, not an empty list, for an empty array. Entries that are not objects, or
        // that lack a field, are skipped one by one.
        if (jsonArray == null || jsonArray.length() < 1) {return null;}
        List<Account> accounts = new ArrayList<Account>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject object = (JSONObject) obj;
                    Account account = convert2Account(object);
                    if (account != null) {accounts.add(account);}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return accounts;
    }

    public static Account convert2Account(JSONObject jsonObject) {
        if (!jsonObject.has("uid") || !jsonObject.has("userName") || !jsonObject.has("password")) {
            return null;}
        Account account = new Account();
        try {
            account.setUid(jsonObject.getString("uid"));
            account.setUserName(jsonObject.getString("userName"));
            String password = jsonObject.getString("password");
            // 只存密码摘要；旧文件里的明文密码读出时转为摘要
            account.setPassword(password.matches("[0-9a-f]{32}") ? password : SecurityUtil.md5(password, 0));
        } catch (Exception e) {
            e.printStackTrace();
            account = null;
        }

        return account;
    }

    public static JSONArray convert2JsonArray(List<Account> accounts) {
        if (accounts == null || accounts.size() < 1) {return null;}
        JSONArray jsonArray = new JSONArray();
        for (Account account : accounts) {
            JSONObject jsonObject = convert2JSONObject(account);
            if (jsonObject != null) {jsonArray.put(jsonObject);}
        }

        return jsonArray;
    }

    public static JSONObject convert2JSONObject(Account account) {
        if (account == null || !account.isIntact()) {return null;}
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", account.getUid());
            jsonObject.put("userName", account.getUserName());
            jsonObject.put("password", account.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static void clearAccounts(Context context) {
        // Writing an encoded empty array, rather than deleting the file, makes the next read parse
        // cleanly to no accounts.
        byte[] data = "[]".getBytes();
        SecurityUtil.mixByte(data);
        String content = SecurityUtil.bytesToHexString(data);

        ResourceUtil.writeStringData(context, accountsFileName, content);
    }
}
