// Model: colour map on unit 0, tangent-space normal map on unit 1, occlusion map on unit 2,
// lit by a key and a rim light given in eye space.
precision mediump float;

uniform vec3 u_LightPos;
uniform vec3 u_LightPosRim;
uniform vec4 u_LightColorA;
uniform sampler2D u_Color;
uniform sampler2D u_Normal;
uniform sampler2D u_Occlusion;

varying vec3 v_Position;
varying vec2 v_TexCoordinate;
varying vec3 v_Tangent;
varying vec3 v_Binormal;
varying vec3 v_Normal;

void main()
{
    vec3 mapped = texture2D(u_Normal, v_TexCoordinate).rgb * 2.0 - 1.0;
    mat3 tangentToEye = mat3(normalize(v_Tangent), normalize(v_Binormal), normalize(v_Normal));
    vec3 normal = normalize(tangentToEye * mapped);
    float key = max(dot(normal, normalize(u_LightPos - v_Position)), 0.0);
    float rim = max(dot(normal, normalize(u_LightPosRim - v_Position)), 0.0);
    float occlusion = texture2D(u_Occlusion, v_TexCoordinate).r;
    vec4 color = texture2D(u_Color, v_TexCoordinate);
    vec3 lit = color.rgb * (0.2 + key) * occlusion + u_LightColorA.rgb * rim;
    gl_FragColor = vec4(lit, color.a * u_LightColorA.a);
}
