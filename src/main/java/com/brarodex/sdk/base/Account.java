/*
 * Holds a user's uid, name and password, plus a token. Two accounts count as the same one when
 * their uid is the same, and the name is what a list of accounts shows.
 */
package com.brarodex.sdk.base;

/**
 * 用户账号信息，以uid区分
 */
public class Account {
    private String uid;
    private String userName;
    private String password;
    /**
     * Public and outside isIntact, equals and hashCode, so setting it changes neither completeness
     * nor identity.
     */
    public String token;

    public Account() {
    }

    public Account(String uid, String userName, String password) {
        this.uid = uid;
        this.userName = userName;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * uid、用户名、密码都不为空时才是完整的账号
     */
    public boolean isIntact() {
        return uid != null && uid.length() > 0 && userName != null && userName.length() > 0
                && password != null && password.length() > 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only the uid is compared. An Account with a null uid is equal to nothing, not even to
        // itself.
        return o instanceof Account && uid != null && uid.equals(((Account) o).uid);
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, which keeps hashCode consistent with equals.
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * 账号下拉框中显示用户名
     */
    @Override
    public String toString() {
        return userName;
    }
}
