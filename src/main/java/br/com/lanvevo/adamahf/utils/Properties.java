/*
 * Static switches and sample account values that other code reads to choose test behaviour. The
 * final booleans are compile-time constants that javac inlines into the classes using them, so
 * changing one needs a rebuild of those classes. The non-final fields can be reassigned at run
 * time.
 */
package br.com.lanvevo.adamahf.utils;

/**
 * Dados forçados para testes
 */
public class Properties {
    public static final boolean FAKE_CADASTRO = false;
    public static final boolean FORCE_LOGIN = false;
    public static final boolean FAKE_GET_AREAS = false;
    public static final boolean FAKE_OPCOES = true;
    public static boolean FAKE_LOGIN = false;
    public static boolean FAKE_URL = false;
    public static boolean FAKE_USA_PROD = true;

    public static String FAKE_EMAIL = "tester@mail.example";
    public static String FAKE_SENHA = "<FAKE_PASSWORD>";
    public static String FAKE_LOCAL = "Curitiba - SP";
    public static String FAKE_NOME = "Test User";
}
