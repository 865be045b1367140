package app.glutil;

import app.texture.TextureSetup;

/** The default texture parameters, as the frame capture names them (one rule: app.texture.TextureSetup). */
public final class GlTextures {
    private GlTextures() {
    }

    public static void applyDefaultParameters(int target) {
        TextureSetup.configure(target);
    }
}
