/*
 * Looks up a KeyTemplate by name in Registry.keyTemplateMap(). An unknown name throws
 * GeneralSecurityException, which @SneakyThrows lets escape without a throws clause.
 */
package unnamed;

import java.security.GeneralSecurityException;

import lombok.SneakyThrows;

public final class KeyTemplates {
    @SneakyThrows
    public static KeyTemplate getKeyTemplate(String name) {
        KeyTemplate template = (KeyTemplate) Registry.keyTemplateMap().get(name);
        if (template != null) {
            return template;
        }
        throw new GeneralSecurityException("cannot find key template: " + name);
    }
}
