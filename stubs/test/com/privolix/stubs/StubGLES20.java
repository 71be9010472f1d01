// Stand-in for the GL driver, a Robolectric shadow of GLES20 (Robolectric leaves its native calls
// empty). It hands out object ids, compiles each shader with Debian's glslangValidator, links a
// compiled vertex and fragment shader, answers attribute and uniform locations from the names the
// shaders declare, and keeps what was drawn, the last value of each uniform by name and the
// textures not yet deleted. It draws nothing. Call reset() before each run.
package com.privolix.stubs;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every id, whether buffer, texture, shader or program, comes from the one counter nextId, where
 * GL keeps buffers and textures apart from shaders and programs. A link stores the declared names
 * per program; that entry is the link status and each name's index is its location. Uniform values
 * go into one map keyed by name, not per program as in GL.
 */
@Implements(GLES20.class)
public class StubGLES20 extends ShadowGLES20 {

    /**
     * One draw call: the program in use, the primitive and the number of vertices.
     */
    public static class Draw {
        private static final String[] PRIMITIVES = {"POINTS", "LINES", "LINE_LOOP", "LINE_STRIP", "TRIANGLES", "TRIANGLE_STRIP", "TRIANGLE_FAN"};
        public final int program, mode, count;

        Draw(int program, int mode, int count) {
            this.program = program;
            this.mode = mode;
            this.count = count;
        }

        @Override
        public String toString() {
            return PRIMITIVES[mode] + " " + count;
        }
    }

    public static final List<Draw> draws = new ArrayList<>();
    public static final Map<String, float[]> uniforms = new HashMap<>();
    public static final Set<Integer> textures = new HashSet<>();

    private static final Pattern DECLARATION = Pattern.compile("\\b(uniform|attribute)\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+(\\w+)");
    private static final Map<Integer, Integer> shaderTypes = new HashMap<>();
    private static final Map<Integer, String> sources = new HashMap<>();
    private static final Map<Integer, String> infoLogs = new HashMap<>();
    private static final Map<Integer, Boolean> compiled = new HashMap<>();
    private static final Map<Integer, List<Integer>> attached = new HashMap<>();
    private static final Map<Integer, List<String>> uniformNames = new HashMap<>();
    private static final Map<Integer, List<String>> attributeNames = new HashMap<>();
    private static int nextId;
    private static int currentProgram;

    public static void reset() {
        draws.clear();
        uniforms.clear();
        textures.clear();
        shaderTypes.clear();
        sources.clear();
        infoLogs.clear();
        compiled.clear();
        attached.clear();
        uniformNames.clear();
        attributeNames.clear();
        nextId = 0;
        currentProgram = 0;
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            buffers[offset + i] = ++nextId;
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        glGenBuffers(n, textures, offset);
        for (int i = 0; i < n; i++) {
            StubGLES20.textures.add(textures[offset + i]);
        }
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            StubGLES20.textures.remove(textures[offset + i]);
        }
    }

    @Implementation
    protected static int glCreateShader(int type) {
        shaderTypes.put(++nextId, type);
        return nextId;
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        sources.put(shader, string);
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        String stage = shaderTypes.get(shader) == GLES20.GL_VERTEX_SHADER ? "vert" : "frag";
        File file = null;
        try {
            file = File.createTempFile("shader", ".glsl");
            Files.write(file.toPath(), sources.get(shader).getBytes(StandardCharsets.UTF_8));
            Process process = new ProcessBuilder("glslangValidator", "-S", stage, file.getPath())
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            compiled.put(shader, process.waitFor() == 0);
            infoLogs.put(shader, output.replace(file.getPath(), "").trim());
        } catch (IOException | InterruptedException e) {
            compiled.put(shader, false);
            infoLogs.put(shader, "glslangValidator did not run: " + e);
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Only GL_COMPILE_STATUS is answered; for any other pname params keeps its old value, where GL
     * writes one.
     */
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_COMPILE_STATUS) {
            params[offset] = Boolean.TRUE.equals(compiled.get(shader)) ? 1 : 0;
        }
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return infoLogs.containsKey(shader) ? infoLogs.get(shader) : "";
    }

    @Implementation
    protected static int glCreateProgram() {
        attached.put(++nextId, new ArrayList<Integer>());
        return nextId;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        attached.get(program).add(shader);
    }

    /**
     * Links when one compiled vertex shader and one compiled fragment shader are attached; the
     * declared uniforms and attributes then get locations in the order they are declared.
     */
    @Implementation
    protected static void glLinkProgram(int program) {
        List<Integer> stages = new ArrayList<>();
        List<String> programUniforms = new ArrayList<>();
        List<String> programAttributes = new ArrayList<>();
        for (int shader : attached.get(program)) {
            if (!Boolean.TRUE.equals(compiled.get(shader))) {
                infoLogs.put(program, "Link failed: shader " + shader + " is not compiled.");
                return;
            }
            stages.add(shaderTypes.get(shader));
            String code = sources.get(shader).replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", "");
            Matcher matcher = DECLARATION.matcher(code);
            while (matcher.find()) {
                List<String> names = matcher.group(1).equals("uniform") ? programUniforms : programAttributes;
                if (!names.contains(matcher.group(2))) {
                    names.add(matcher.group(2));
                }
            }
        }
        if (stages.size() != 2 || !stages.contains(GLES20.GL_VERTEX_SHADER) || !stages.contains(GLES20.GL_FRAGMENT_SHADER)) {
            infoLogs.put(program, "Link failed: one vertex and one fragment shader are needed.");
            return;
        }
        uniformNames.put(program, programUniforms);
        attributeNames.put(program, programAttributes);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_LINK_STATUS) {
            params[offset] = uniformNames.containsKey(program) ? 1 : 0;
        }
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return infoLogs.containsKey(program) ? infoLogs.get(program) : "";
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        // The location is the name's position in declaration order, while GL picks locations
        // itself.
        return uniformNames.containsKey(program) ? uniformNames.get(program).indexOf(name) : -1;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return attributeNames.containsKey(program) ? attributeNames.get(program).indexOf(name) : -1;
    }

    @Implementation
    protected static void glUseProgram(int program) {
        currentProgram = program;
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // transpose is ignored, while GLES 2.0 rejects true with GL_INVALID_VALUE.
        setUniform(location, Arrays.copyOfRange(value, offset, offset + 16 * count));
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        setUniform(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        setUniform(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        setUniform(location, new float[]{x, y, z});
    }

    @Implementation
    protected static void glUniform4f(int location, float x, float y, float z, float w) {
        setUniform(location, new float[]{x, y, z, w});
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws.add(new Draw(currentProgram, mode, count));
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        draws.add(new Draw(currentProgram, mode, count));
    }

    /**
     * As in GL, location -1 or a location the program in use does not have is ignored.
     */
    private static void setUniform(int location, float[] value) {
        List<String> names = uniformNames.get(currentProgram);
        if (names != null && location >= 0 && location < names.size()) {
            uniforms.put(names.get(location), value);
        }
    }
}
