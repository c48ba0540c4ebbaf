#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_lightmap;
uniform vec4 ambientColor;
uniform vec2 resolution;

void main()
{
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
