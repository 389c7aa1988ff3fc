/*
 * Plain holder of account profile fields; nothing here reads or writes them.
 */
package com.velsadex.slib.account;

public class AccountInfo {
    public String name;
    public String token;
    public String phone;
    public String avatar;
    public String email;
    public int level;
    public String region;
}
