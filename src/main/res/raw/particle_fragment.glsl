// Particles: the sprite texture (u_Color) tinted by the particle colour, fading with age.
precision mediump float;

uniform sampler2D u_Color;

varying vec3 v_Color;
varying float v_ElapsedTime;

void main()
{
    float fade = clamp(1.0 - v_ElapsedTime / 10.0, 0.0, 1.0);
    gl_FragColor = vec4(v_Color * fade, 1.0) * texture2D(u_Color, gl_PointCoord);
}
