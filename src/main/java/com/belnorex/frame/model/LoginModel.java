/*
 * Holds a login result as a plain bean: a flag for whether the user is registered, and the user's
 * details, both read and set through accessors.
 */
package com.belnorex.frame.model;

public class LoginModel {
    // 是否注册
    private boolean register;
    // 用户详情
    private UserModel user;
  
    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

}
