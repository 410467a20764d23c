/*
 * Builds a flat XML string. addTag appends child elements to a buffer in call order, and toString
 * wraps them in the root element. toString can be called at any time and reflects every tag added
 * so far.
 */
package br.lanvevo.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Monta um XML de um nivel: <root><nome>valor</nome>...</root>.
 */
public class XmlTag {

    private final String rootName;
    private final StringBuilder tags = new StringBuilder();

    public XmlTag(String rootName) {
        this.rootName = rootName;
    }

    /**
     * Um valor nulo gera a tag vazia.
     */
    public void addTag(String name, String value) {
        tags.append('<').append(name).append('>');
        if (value != null) {
            // "&" is replaced first, so the "&" brought in by "&lt;" and "&gt;" is not escaped a
            // second time: "a<b&c" becomes "a&lt;b&amp;c".
            tags.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        tags.append("</").append(name).append('>');
    }

    @Override
    public String toString() {
        return "<" + rootName + ">" + tags + "</" + rootName + ">";
    }

    /**
     * Nome da tag de uma classe ou de um campo, no lugar do seu nome Java.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.FIELD})
    public @interface XMLTagName {
        // Required, because it has no default. Runtime retention keeps it readable through
        // reflection.
        String name();
    }
}
