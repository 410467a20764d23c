/*
 * Holds a login reply: the user entity, a message and a status flag.
 */
package br.com.lanvevo.adamahf.domain.vo;

import br.com.lanvevo.adamahf.domain.User;

public class LoginResponseVO {

    public User entity;
    public String msg;
    public boolean status;
}
