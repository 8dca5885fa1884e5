package cz.dallavex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Resources are resolved through getClass(), so relative paths start from the package of the
 * runtime class. For a subclass that package may differ from cz/dallavex/utils.
 */
public class ResourceLoader {

    /** Text výjimky při nenalezení resource. */
    private static final String EX_TPL
            = "Resource '%s' not found.";

    /**
     * Získá <code>URL</code> pro daný resource. Tato metoda jen volá metodu
     * {@link java.lang.Class#getResource(java.lang.String)}.
     * @param resourcePath Jméno resource - pokud začíná '/' jde o absolutní
     * cestu, jinak o relativní cestu.
     * @return <code>URL</code> resource. Pokud resource není nalezen, je
     * vraceno <code>null</code>.
     */
    public URL getURL(String resourcePath) {
        return getClass().getResource(resourcePath);
    }

    /**
     * Získá <code>InputStream</code> pro daný resource. Tato metoda jen volá
     * metodu {@link java.lang.Class#getResourceAsStream(java.lang.String)}.
     * @param resourcePath Jméno resource - pokud začíná '/' jde o absolutní
     * cestu, jinak o relativní cestu.
     * @return <code>InputStream</code> resource. Pokud resource není nalezen je
     * vyhozena výjimka.
     * @exception IOException Vyhozena pokud resource není nalezen.
     */
    public InputStream getInputStream(String resourcePath) throws IOException {
        // The caller owns the returned stream and must close it. A missing resource becomes an
        // IOException, so callers never see null.
        final InputStream result = getClass().getResourceAsStream(resourcePath);
        if (result == null) {
            throw new IOException(String.format(EX_TPL, resourcePath));
        }
        return result;
    }

}
