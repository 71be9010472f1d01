/*
 * Exercises the util helpers under Robolectric with StubGLES20 in place of a GL driver. The tests
 * cover MatrixHelper's projection against android.opengl.Matrix, ShaderHelper's failure path and
 * its log, and TextureHelperEtc with a raw resource that does and one that does not load as ETC1.
 */
package com.privolix.util;

import android.content.Context;
import android.opengl.Matrix;

import com.privolix.parshuram.R;
import com.privolix.stubs.StubGLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Context context;

    @Before
    public void setUp() {
        StubGLES20.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void perspectiveMatchesAndroidProjection() {
        float[] ours = new float[16];
        float[] android = new float[16];
        // A 30-degree vertical field of view, a portrait 1080 by 1920 aspect, near plane 1 and far
        // plane 400.
        MatrixHelper.perspectiveM(ours, 30f, 1080f / 1920f, 1f, 400f);
        Matrix.perspectiveM(android, 0, 30f, 1080f / 1920f, 1f, 400f);
        assertArrayEquals(android, ours, 1e-5f);
    }

    @Test
    public void shaderThatDoesNotCompileGivesNoProgramAndLogsWhy() {
        String fragment = TextResourceReader.readTextFileFromResource(context, R.raw.skybox_fragment_shader);
        // a_Missing is never declared, so the vertex shader fails to compile and buildProgram
        // gives 0.
        assertEquals(0, ShaderHelper.buildProgram("void main() { gl_Position = a_Missing; }", fragment));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShaderHelper")) {
            // The log must name the undeclared identifier, which shows that the driver's info log
            // reached Log.
            logged |= item.msg.contains("a_Missing");
        }
        assertTrue(logged);

        String vertex = TextResourceReader.readTextFileFromResource(context, R.raw.skybox_vertex_shader);
        // The same fragment source links with a valid vertex shader, so the earlier 0 came from
        // the vertex shader.
        assertNotEquals(0, ShaderHelper.buildProgram(vertex, fragment));
    }

    @Test
    public void rawResourceThatIsNotPkmGivesNoTexture() {
        // A shader source is not a PKM file, so the ETC1 load throws and 0 comes back.
        assertEquals(0, TextureHelperEtc.loadTexture(context, R.raw.skybox_vertex_shader));
        assertNotEquals(0, TextureHelperEtc.loadTexture(context, R.raw.o2));
    }
}
