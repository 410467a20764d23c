/*
 * Holds a description, an id and terms keyed by integer. The terms map starts empty, so entries
 * can be put into it at once.
 */
package br.com.lanvevo.adamahf.domain;

import java.util.HashMap;

public class Predictions {

    public String description;
    public String id;

    public HashMap<Integer, String> terms = new HashMap<>();


    public Predictions(){

    }
}
