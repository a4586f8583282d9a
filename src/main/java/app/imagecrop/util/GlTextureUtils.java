/*
 * Asks the GPU for its largest texture side. It briefly sets up an EGL display, a context and a
 * pbuffer surface, makes them current, reads GL_MAX_TEXTURE_SIZE, and then tears all of them down
 * again.
 */
package app.imagecrop.util;

import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GlTextureUtils {
    public static int queryMaxTextureSize() {
        int[] version = new int[2];
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl10.eglInitialize(display, version);
        int[] configAttribs = {12325, 0, 12326, 0, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344};
        int[] numConfigs = new int[1];
        // The first eglChooseConfig call passes no array, only to learn how many configs match.
        // The second call fills an array of that size, and the first match is used.
        egl10.eglChooseConfig(display, configAttribs, null, 0, numConfigs);
        int configCount = numConfigs[0];
        EGLConfig[] configs = new EGLConfig[configCount];
        egl10.eglChooseConfig(display, configAttribs, configs, configCount, numConfigs);
        EGLConfig config = configs[0];
        EGLContext context = egl10.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{12440, 2, 12344});
        EGLSurface surface = egl10.eglCreatePbufferSurface(display, config, new int[]{12375, 100, 12374, 100, 12344});
        // glGetIntegerv needs a current context to return a value.
        egl10.eglMakeCurrent(display, surface, surface, context);
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        egl10.eglDestroySurface(display, surface);
        egl10.eglDestroyContext(display, context);
        egl10.eglTerminate(display);
        return maxTextureSize[0];
    }
}
