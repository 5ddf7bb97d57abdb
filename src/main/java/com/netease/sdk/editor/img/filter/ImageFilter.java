/*
 * Wraps one GLES 2.0 program that draws a texture on a full-screen quad. Its fragment shader
 * adjusts exposure, contrast, shadows, highlights, saturation, temperature and tint. init()
 * compiles the program, looks up the attribute and uniform locations, then calls applyParams(),
 * which subclasses override to set preset values. Each parameter setter stores its value and
 * queues a glUniform1f call, and drawFrame drains that queue right after glUseProgram, so the
 * uniforms reach this program only while it is current. After destroy() deletes the program,
 * drawFrame returns -1 without drawing.
 */
package com.netease.sdk.editor.img.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import com.netease.sdk.editor.gl.Buffers;
import com.netease.sdk.editor.gl.Matrices;
import com.netease.sdk.editor.gl.Rotation;
import com.netease.sdk.editor.gl.TextureGeometry;

public class ImageFilter {

    protected int    program;
    protected int    texCoordAttr;
    protected int    textureUniform;
    protected int    positionAttr;
    protected int    outputWidth;
    protected int    outputHeight;
    protected boolean initialized;
    /**
     * Quad positions and texture coordinates used by drawFrame(int); the three-argument drawFrame
     * takes its own buffers instead.
     */
    protected FloatBuffer cubeBuffer;
    protected FloatBuffer textureBuffer;
    /**
     * Uploaded on every draw. setMvpMatrix keeps the caller's array reference, so later edits to
     * that array show up in the next frame.
     */
    private float[] mvpMatrix = Matrices.identity();
    /**
     * Pending GL calls, guarded by locking the list itself, so setters on one thread and drawFrame
     * on another do not interleave.
     */
    private final LinkedList<Runnable> runOnDraw;
    private int                             matrixUniform;
    private final String vertexShader;
    private final String fragmentShader;
    private int exposureLocation;
    private int contrastLocation;
    private int shadowsLocation;
    private int highlightsLocation;
    private int saturationLocation;
    private int temperatureLocation;
    private int tintLocation;

    /**
     * The defaults the setters start from. A temperature of 5000 gives a shader factor of zero,
     * and an exposure of 0 means a brightness scale of 2^0 = 1.
     */
    private float exposure = 0.0f;
    private float contrast = 1.0f;
    private float shadows = 1.0f;
    private float highlights = 1.0f;
    private float saturation = 1.0f;
    private float temperature = 5000.0f;
    private float tint = 0.0f;
    /**
     * Create a new filter with given vertex & fragment shader source
     * @param vertShader vertex shader source
     * @param fragShader fragment shader source
     */
    public ImageFilter(String vertShader, String fragShader) {
        vertexShader = vertShader;
        fragmentShader = fragShader;
        runOnDraw = new LinkedList<>();
        // Direct buffers in native byte order at 4 bytes per float, because glVertexAttribPointer
        // reads them from native memory. position(0) after put makes reads start at the first
        // value.
        cubeBuffer = ByteBuffer
                .allocateDirect(TextureGeometry.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuffer.put(TextureGeometry.CUBE).position(0);
        textureBuffer = ByteBuffer
                .allocateDirect(TextureGeometry.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer
                .put(TextureGeometry.getTextureCoords(Rotation.NORMAL, false, false)).position(0);
    }

    public ImageFilter() {
        // The vertex shader multiplies each position by u_Matrix and passes the texture
        // coordinates through. The fragment shader clamps to 0..1 after each step. Exposure scales
        // RGB by 2^exposure, so 0.245 gives about 1.185x. Contrast stretches around 0.5, so with
        // 1.204 a value of 0.7 becomes 0.7408. Luminance is floored at 0.0001 because the
        // shadow/highlight step divides by it. Saturation mixes from grey toward the color, so 0
        // gives grey. Tint shifts the third YIQ component by tint*0.05226, clamped to ±0.5226.
        // Temperature mixes toward an overlay blend with warmFilter.
        this(
                // Default vert shader
                "uniform mat4 u_Matrix;\n" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = u_Matrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                // Default frag shader
                "varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " uniform mediump float exposure;\n" +
                " \n" +
                " uniform mediump float contrast;\n" +
                " \n" +
                " uniform lowp float shadows;\n" +
                " uniform lowp float highlights;\n" +
                " \n" +
                " uniform lowp float saturation;\n" +
                " \n" +
                " const lowp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                "\n" +
                " uniform lowp float temperature;\n" +
                " uniform lowp float tint;\n" +
                "\n" +
                " const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
                "\n" +
                " const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n" +
                " const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    \n" +
                "     /* exposure */\n" +
                "     lowp vec4 restult = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n" +
                "     restult = min(restult, vec4(1.0));\n" +
                "     restult = max(restult, vec4(0.0));\n" +
                "    \n" +
                "     /* contrast */\n" +
                "     restult = vec4(((restult.rgb - vec3(0.5)) * contrast + vec3(0.5)), restult.w);\n" +
                "     restult = min(restult, vec4(1.0));\n" +
                "     restult = max(restult, vec4(0.0));\n" +
                "\n" +
                "     /* shadows & highlights */\n" +
                "     mediump float luminance = dot(restult.rgb, luminanceWeighting);\n" +
                "     luminance = max(luminance, 0.0001);\n" +
                "    \n" +
                "     mediump float shadow = clamp((pow(luminance, 1.0/shadows) + (-0.76)*pow(luminance, 2.0/shadows)) - luminance, 0.0, 1.0);\n" +
                "     mediump float highlight = clamp((1.0 - (pow(1.0-luminance, 1.0/(2.0-highlights)) + (-0.8)*pow(1.0-luminance, 2.0/(2.0-highlights)))) - luminance, -1.0, 0.0);\n" +
                "     lowp vec3 result3 = vec3(0.0, 0.0, 0.0) + ((luminance + shadow + highlight) - 0.0) * ((restult.rgb - vec3(0.0, 0.0, 0.0))/(luminance - 0.0));\n" +
                "     result3 = min(result3, vec3(1.0));\n" +
                "     result3 = max(result3, vec3(0.0));\n" +
                "\n" +
                "     // blend toward white if highlights is more than 1\n" +
                "     mediump float contrastedLuminance = ((luminance - 0.5) * 1.5) + 0.5;\n" +
                "     mediump float whiteInterp = contrastedLuminance*contrastedLuminance*contrastedLuminance;\n" +
                "     mediump float whiteTarget = clamp(highlights, 1.0, 2.0) - 1.0;\n" +
                "     result3 = mix(result3, vec3(1.0), whiteInterp*whiteTarget);\n" +
                "     result3 = min(result3, vec3(1.0));\n" +
                "     result3 = max(result3, vec3(0.0));\n" +
                "\n" +
                "     // blend toward black if shadows is less than 1\n" +
                "     mediump float invContrastedLuminance = 1.0 - contrastedLuminance;\n" +
                "     mediump float blackInterp = invContrastedLuminance*invContrastedLuminance*invContrastedLuminance;\n" +
                "     mediump float blackTarget = 1.0 - clamp(shadows, 0.0, 1.0);\n" +
                "     result3 = mix(result3, vec3(0.0), blackInterp*blackTarget);\n" +
                "     result3 = min(result3, vec3(1.0));\n" +
                "     result3 = max(result3, vec3(0.0));\n" +
                "\n" +
                "     restult = vec4(result3.rgb, restult.w);\n" +
                "    \n" +
                "     /* saturation */\n" +
                "     luminance = dot(restult.rgb, luminanceWeighting);\n" +
                "     lowp vec3 greyScaleColor = vec3(luminance);\n" +
                "     restult = vec4(mix(greyScaleColor, restult.rgb, saturation), restult.w);\n" +
                "     restult = min(restult, vec4(1.0));\n" +
                "     restult = max(restult, vec4(0.0));\n" +
                "\n" +
                "     /* temperature & tint */\n" +
                "     mediump vec3 yiq = RGBtoYIQ * restult.rgb; //adjusting tint\n" +
                "     yiq.b = clamp(yiq.b + tint*0.5226*0.1, -0.5226, 0.5226);\n" +
                "     lowp vec3 rgb = YIQtoRGB * yiq;\n" +
                "\n" +
                "     lowp vec3 processed = vec3(\n" +
                "         (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))), //adjusting temperature\n" +
                "         (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n" +
                "         (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n" +
                "     restult = vec4(mix(rgb, processed, temperature), restult.w);\n" +
                "     restult = min(restult, vec4(1.0));\n" +
                "     restult = max(restult, vec4(0.0));\n" +
                "    \n" +
                "     /* Fragment */\n" +
                "     gl_FragColor = restult;\n" +
                " }"
        );
    }

    public void init() {
        // Needs a current GL context. The names looked up here must match the shader sources; a
        // name missing from the program yields location -1, which glUniform calls ignore.
        program = Buffers.loadProgram(vertexShader, fragmentShader);
        positionAttr = GLES20.glGetAttribLocation(program, "position");
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(program, "u_Matrix");
        exposureLocation = GLES20.glGetUniformLocation(program,"exposure");
        contrastLocation = GLES20.glGetUniformLocation(program,"contrast");
        shadowsLocation = GLES20.glGetUniformLocation(program,"shadows");
        highlightsLocation = GLES20.glGetUniformLocation(program,"highlights");
        saturationLocation = GLES20.glGetUniformLocation(program,"saturation");
        temperatureLocation = GLES20.glGetUniformLocation(program,"temperature");
        tintLocation = GLES20.glGetUniformLocation(program,"tint");

        // initialized is set and every location is known before applyParams() runs, so the queued
        // uniform calls carry the looked-up locations.
        initialized = true;
        applyParams();
    }

    /**
     * Stores the value and queues the upload, as every setter here does; nothing reaches GL until
     * the next drawFrame.
     */
    public void setExposure(float exposure) {
        this.exposure = exposure;
        setFloatUniform(exposureLocation,this.exposure);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        setFloatUniform(contrastLocation,this.contrast);
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
        setFloatUniform(shadowsLocation,shadows);
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
        setFloatUniform(highlightsLocation,highlights);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        setFloatUniform(saturationLocation,saturation);
    }

    /**
     * Maps the color temperature around 5000 to the shader's temperature mix factor.
     */
    public void setTemperature(float temperature) {
        this.temperature = temperature;
        // Uses 0.0004 per unit below 5000 and 0.00006 above it. So 4445.503 gives about -0.2218,
        // 5585.8 about 0.0351, 8504 gives 0.21024 and 5000 gives 0. The raw value stays in the
        // field for applyParams.
        float temperature1 = (float) ((temperature - 5000.0) * (temperature < 5000.0f ? 0.0004 : 0.00006));
        setFloatUniform(temperatureLocation,temperature1);
    }

    public void setTint(float tint) {
        this.tint = tint;
        // The shader receives tint/100, so -44.141 becomes -0.44141, which the shader then scales
        // by 0.05226.
        setFloatUniform(tintLocation,tint/100);

    }

    /**
     * Re-queues every stored value. Subclasses call super first and then their own setters, so the
     * queue holds the defaults followed by the overrides; drained in order, the overrides win.
     */
    protected void applyParams() {
        setExposure(exposure);
        setContrast(contrast);
        setShadows(shadows);
        setHighlights(highlights);
        setSaturation(saturation);
        setTemperature(temperature);
        setTint(tint);
    }

    /**
     * final, so the program is always deleted and initialized is always cleared; subclasses
     * release extra resources in onDestroy(). Queued tasks stay in the list.
     */
    public final void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(program);
        onDestroy();
    }

    protected void onDestroy() {

    }

    public int drawFrame(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // glUseProgram comes first because the queued glUniform1f calls apply to whichever program
        // is current. Queued tasks run even when the filter is not initialized.
        GLES20.glUseProgram(program);
        runPendingTasks();
        // After destroy() this returns -1 without drawing.
        if (!initialized) {
            return -1;
        }
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, mvpMatrix, 0);
        // Each buffer is rewound and read as 2 floats per vertex, and four vertices are drawn as a
        // triangle strip that forms the quad.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttr);
        // A textureId of -1 skips binding and leaves texture unit 0 as it is.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureUniform, 0);
        }
        // onPreDraw and onPostDraw are empty hooks for subclasses. They run just before the draw
        // call and after the attributes are disabled.
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);
        onPostDraw();
        // Unbinds the texture so later GL code does not inherit this binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    /**
     * Follows the same sequence as the three-argument version, but uses the buffers built in the
     * constructor.
     */
    public int drawFrame(final int textureId) {
        GLES20.glUseProgram(program);
        runPendingTasks();
        if (!initialized) {
            return -1;
        }
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, mvpMatrix, 0);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttr);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttr);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureUniform, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);
        onPostDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    protected void onPreDraw() {
    }

    protected void onPostDraw() {
    }

    /**
     * Only records the size. The draw calls here do not set the GL viewport; callers such as
     * FilterRenderer set it themselves.
     */
    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;

    }

    /**
     * Drains the whole queue under the lock in FIFO order. A task queued from another thread
     * during the drain waits for the lock and runs on the next draw.
     */
    protected void runPendingTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * location and floatValue are captured when the task is queued, so a later change to a
     * location does not affect tasks already waiting.
     */
    protected void setFloatUniform(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }


    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public void setMvpMatrix(float[] matrix) {
        this.mvpMatrix = matrix;
    }
}
