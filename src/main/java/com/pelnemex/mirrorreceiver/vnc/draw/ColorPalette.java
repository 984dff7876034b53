/*
 * Holds a fixed 256-entry table of opaque ARGB colours, filled once when the class is loaded. An
 * index's low three bits pick one of eight red levels (00, 24, 49, 6d, 92, b6, db, ff), the next
 * three bits pick the same eight levels for green, and the top two bits pick one of four blue
 * levels (00, 55, aa, ff). The class is abstract with no instance members, so the table is reached
 * only through the static field.
 */
package com.pelnemex.mirrorreceiver.vnc.draw;

public abstract class ColorPalette {
    /**
     * Shared by every user; final fixes only the array reference, so entries remain writable
     * through it. Index 0 is black 0xff000000 and index 255 is white 0xffffffff.
     */
    final static public int[] colorMap256 = new int[256];

    static {
        // Indices 0 to 63 have blue bits 00, so blue is 0x00; each run of eight steps red from
        // 0x00 to 0xff while green stays fixed.
        colorMap256[0] = 0xff000000;
        colorMap256[1] = 0xff240000;
        colorMap256[2] = 0xff490000;
        colorMap256[3] = 0xff6d0000;
        colorMap256[4] = 0xff920000;
        colorMap256[5] = 0xffb60000;
        colorMap256[6] = 0xffdb0000;
        // Index 7 is binary 00 000 111: red at its top level, green and blue zero, giving pure red
        // 0xffff0000.
        colorMap256[7] = 0xffff0000;
        colorMap256[8] = 0xff002400;
        colorMap256[9] = 0xff242400;
        colorMap256[10] = 0xff492400;
        colorMap256[11] = 0xff6d2400;
        colorMap256[12] = 0xff922400;
        colorMap256[13] = 0xffb62400;
        colorMap256[14] = 0xffdb2400;
        colorMap256[15] = 0xffff2400;
        colorMap256[16] = 0xff004900;
        colorMap256[17] = 0xff244900;
        colorMap256[18] = 0xff494900;
        colorMap256[19] = 0xff6d4900;
        colorMap256[20] = 0xff924900;
        colorMap256[21] = 0xffb64900;
        colorMap256[22] = 0xffdb4900;
        colorMap256[23] = 0xffff4900;
        colorMap256[24] = 0xff006d00;
        colorMap256[25] = 0xff246d00;
        colorMap256[26] = 0xff496d00;
        colorMap256[27] = 0xff6d6d00;
        colorMap256[28] = 0xff926d00;
        colorMap256[29] = 0xffb66d00;
        colorMap256[30] = 0xffdb6d00;
        colorMap256[31] = 0xffff6d00;
        colorMap256[32] = 0xff009200;
        colorMap256[33] = 0xff249200;
        colorMap256[34] = 0xff499200;
        colorMap256[35] = 0xff6d9200;
        colorMap256[36] = 0xff929200;
        colorMap256[37] = 0xffb69200;
        colorMap256[38] = 0xffdb9200;
        colorMap256[39] = 0xffff9200;
        colorMap256[40] = 0xff00b600;
        colorMap256[41] = 0xff24b600;
        colorMap256[42] = 0xff49b600;
        colorMap256[43] = 0xff6db600;
        colorMap256[44] = 0xff92b600;
        colorMap256[45] = 0xffb6b600;
        colorMap256[46] = 0xffdbb600;
        colorMap256[47] = 0xffffb600;
        colorMap256[48] = 0xff00db00;
        colorMap256[49] = 0xff24db00;
        colorMap256[50] = 0xff49db00;
        colorMap256[51] = 0xff6ddb00;
        colorMap256[52] = 0xff92db00;
        colorMap256[53] = 0xffb6db00;
        colorMap256[54] = 0xffdbdb00;
        colorMap256[55] = 0xffffdb00;
        // Index 56 is binary 00 111 000: red 0, green level 7, blue 0, giving pure green
        // 0xff00ff00.
        colorMap256[56] = 0xff00ff00;
        colorMap256[57] = 0xff24ff00;
        colorMap256[58] = 0xff49ff00;
        colorMap256[59] = 0xff6dff00;
        colorMap256[60] = 0xff92ff00;
        colorMap256[61] = 0xffb6ff00;
        colorMap256[62] = 0xffdbff00;
        // Index 63 has red and green at their top level and no blue, giving yellow 0xffffff00.
        colorMap256[63] = 0xffffff00;

        // Indices 64 to 127 have blue bits 01, so blue is 0x55; red and green repeat the same
        // 64-entry pattern as the first block.
        colorMap256[64] = 0xff000055;
        colorMap256[65] = 0xff240055;
        colorMap256[66] = 0xff490055;
        colorMap256[67] = 0xff6d0055;
        colorMap256[68] = 0xff920055;
        colorMap256[69] = 0xffb60055;
        colorMap256[70] = 0xffdb0055;
        colorMap256[71] = 0xffff0055;
        colorMap256[72] = 0xff002455;
        colorMap256[73] = 0xff242455;
        colorMap256[74] = 0xff492455;
        colorMap256[75] = 0xff6d2455;
        colorMap256[76] = 0xff922455;
        colorMap256[77] = 0xffb62455;
        colorMap256[78] = 0xffdb2455;
        colorMap256[79] = 0xffff2455;
        colorMap256[80] = 0xff004955;
        colorMap256[81] = 0xff244955;
        colorMap256[82] = 0xff494955;
        colorMap256[83] = 0xff6d4955;
        colorMap256[84] = 0xff924955;
        colorMap256[85] = 0xffb64955;
        colorMap256[86] = 0xffdb4955;
        colorMap256[87] = 0xffff4955;
        colorMap256[88] = 0xff006d55;
        colorMap256[89] = 0xff246d55;
        colorMap256[90] = 0xff496d55;
        // Index 91 is binary 01 011 011: blue 0x55, green level 3 (0x6d), red level 3 (0x6d),
        // matching 0xff6d6d55.
        colorMap256[91] = 0xff6d6d55;
        colorMap256[92] = 0xff926d55;
        colorMap256[93] = 0xffb66d55;
        colorMap256[94] = 0xffdb6d55;
        colorMap256[95] = 0xffff6d55;
        colorMap256[96] = 0xff009255;
        colorMap256[97] = 0xff249255;
        colorMap256[98] = 0xff499255;
        colorMap256[99] = 0xff6d9255;
        colorMap256[100] = 0xff929255;
        colorMap256[101] = 0xffb69255;
        colorMap256[102] = 0xffdb9255;
        colorMap256[103] = 0xffff9255;
        colorMap256[104] = 0xff00b655;
        colorMap256[105] = 0xff24b655;
        colorMap256[106] = 0xff49b655;
        colorMap256[107] = 0xff6db655;
        colorMap256[108] = 0xff92b655;
        colorMap256[109] = 0xffb6b655;
        colorMap256[110] = 0xffdbb655;
        colorMap256[111] = 0xffffb655;
        colorMap256[112] = 0xff00db55;
        colorMap256[113] = 0xff24db55;
        colorMap256[114] = 0xff49db55;
        colorMap256[115] = 0xff6ddb55;
        colorMap256[116] = 0xff92db55;
        colorMap256[117] = 0xffb6db55;
        colorMap256[118] = 0xffdbdb55;
        colorMap256[119] = 0xffffdb55;
        colorMap256[120] = 0xff00ff55;
        colorMap256[121] = 0xff24ff55;
        colorMap256[122] = 0xff49ff55;
        colorMap256[123] = 0xff6dff55;
        colorMap256[124] = 0xff92ff55;
        colorMap256[125] = 0xffb6ff55;
        colorMap256[126] = 0xffdbff55;
        colorMap256[127] = 0xffffff55;

        // Indices 128 to 191 have blue bits 10, so blue is 0xaa.
        colorMap256[128] = 0xff0000aa;
        colorMap256[129] = 0xff2400aa;
        colorMap256[130] = 0xff4900aa;
        colorMap256[131] = 0xff6d00aa;
        colorMap256[132] = 0xff9200aa;
        colorMap256[133] = 0xffb600aa;
        colorMap256[134] = 0xffdb00aa;
        colorMap256[135] = 0xffff00aa;
        colorMap256[136] = 0xff0024aa;
        colorMap256[137] = 0xff2424aa;
        colorMap256[138] = 0xff4924aa;
        colorMap256[139] = 0xff6d24aa;
        colorMap256[140] = 0xff9224aa;
        colorMap256[141] = 0xffb624aa;
        colorMap256[142] = 0xffdb24aa;
        colorMap256[143] = 0xffff24aa;
        colorMap256[144] = 0xff0049aa;
        colorMap256[145] = 0xff2449aa;
        colorMap256[146] = 0xff4949aa;
        colorMap256[147] = 0xff6d49aa;
        colorMap256[148] = 0xff9249aa;
        colorMap256[149] = 0xffb649aa;
        colorMap256[150] = 0xffdb49aa;
        colorMap256[151] = 0xffff49aa;
        colorMap256[152] = 0xff006daa;
        colorMap256[153] = 0xff246daa;
        colorMap256[154] = 0xff496daa;
        colorMap256[155] = 0xff6d6daa;
        colorMap256[156] = 0xff926daa;
        colorMap256[157] = 0xffb66daa;
        colorMap256[158] = 0xffdb6daa;
        colorMap256[159] = 0xffff6daa;
        colorMap256[160] = 0xff0092aa;
        colorMap256[161] = 0xff2492aa;
        colorMap256[162] = 0xff4992aa;
        colorMap256[163] = 0xff6d92aa;
        colorMap256[164] = 0xff9292aa;
        colorMap256[165] = 0xffb692aa;
        colorMap256[166] = 0xffdb92aa;
        colorMap256[167] = 0xffff92aa;
        colorMap256[168] = 0xff00b6aa;
        colorMap256[169] = 0xff24b6aa;
        colorMap256[170] = 0xff49b6aa;
        colorMap256[171] = 0xff6db6aa;
        colorMap256[172] = 0xff92b6aa;
        colorMap256[173] = 0xffb6b6aa;
        colorMap256[174] = 0xffdbb6aa;
        colorMap256[175] = 0xffffb6aa;
        colorMap256[176] = 0xff00dbaa;
        colorMap256[177] = 0xff24dbaa;
        colorMap256[178] = 0xff49dbaa;
        colorMap256[179] = 0xff6ddbaa;
        colorMap256[180] = 0xff92dbaa;
        colorMap256[181] = 0xffb6dbaa;
        colorMap256[182] = 0xffdbdbaa;
        colorMap256[183] = 0xffffdbaa;
        colorMap256[184] = 0xff00ffaa;
        colorMap256[185] = 0xff24ffaa;
        colorMap256[186] = 0xff49ffaa;
        colorMap256[187] = 0xff6dffaa;
        colorMap256[188] = 0xff92ffaa;
        colorMap256[189] = 0xffb6ffaa;
        colorMap256[190] = 0xffdbffaa;
        colorMap256[191] = 0xffffffaa;

        // Indices 192 to 255 have blue bits 11, so blue is 0xff; index 192 is pure blue
        // 0xff0000ff.
        colorMap256[192] = 0xff0000ff;
        colorMap256[193] = 0xff2400ff;
        colorMap256[194] = 0xff4900ff;
        colorMap256[195] = 0xff6d00ff;
        colorMap256[196] = 0xff9200ff;
        colorMap256[197] = 0xffb600ff;
        colorMap256[198] = 0xffdb00ff;
        // Index 199 is binary 11 000 111: full red and blue with no green, giving magenta
        // 0xffff00ff.
        colorMap256[199] = 0xffff00ff;
        colorMap256[200] = 0xff0024ff;
        // Index 201 is binary 11 001 001: blue 0xff, green level 1 (0x24), red level 1 (0x24),
        // matching 0xff2424ff.
        colorMap256[201] = 0xff2424ff;
        colorMap256[202] = 0xff4924ff;
        colorMap256[203] = 0xff6d24ff;
        colorMap256[204] = 0xff9224ff;
        colorMap256[205] = 0xffb624ff;
        colorMap256[206] = 0xffdb24ff;
        colorMap256[207] = 0xffff24ff;
        colorMap256[208] = 0xff0049ff;
        colorMap256[209] = 0xff2449ff;
        colorMap256[210] = 0xff4949ff;
        colorMap256[211] = 0xff6d49ff;
        colorMap256[212] = 0xff9249ff;
        colorMap256[213] = 0xffb649ff;
        colorMap256[214] = 0xffdb49ff;
        colorMap256[215] = 0xffff49ff;
        colorMap256[216] = 0xff006dff;
        colorMap256[217] = 0xff246dff;
        colorMap256[218] = 0xff496dff;
        colorMap256[219] = 0xff6d6dff;
        colorMap256[220] = 0xff926dff;
        colorMap256[221] = 0xffb66dff;
        colorMap256[222] = 0xffdb6dff;
        colorMap256[223] = 0xffff6dff;
        colorMap256[224] = 0xff0092ff;
        colorMap256[225] = 0xff2492ff;
        colorMap256[226] = 0xff4992ff;
        colorMap256[227] = 0xff6d92ff;
        colorMap256[228] = 0xff9292ff;
        colorMap256[229] = 0xffb692ff;
        colorMap256[230] = 0xffdb92ff;
        colorMap256[231] = 0xffff92ff;
        colorMap256[232] = 0xff00b6ff;
        colorMap256[233] = 0xff24b6ff;
        colorMap256[234] = 0xff49b6ff;
        colorMap256[235] = 0xff6db6ff;
        colorMap256[236] = 0xff92b6ff;
        colorMap256[237] = 0xffb6b6ff;
        colorMap256[238] = 0xffdbb6ff;
        colorMap256[239] = 0xffffb6ff;
        colorMap256[240] = 0xff00dbff;
        colorMap256[241] = 0xff24dbff;
        colorMap256[242] = 0xff49dbff;
        colorMap256[243] = 0xff6ddbff;
        colorMap256[244] = 0xff92dbff;
        colorMap256[245] = 0xffb6dbff;
        colorMap256[246] = 0xffdbdbff;
        colorMap256[247] = 0xffffdbff;
        // Index 248 is binary 11 111 000: full green and blue with no red, giving cyan 0xff00ffff.
        colorMap256[248] = 0xff00ffff;
        colorMap256[249] = 0xff24ffff;
        colorMap256[250] = 0xff49ffff;
        colorMap256[251] = 0xff6dffff;
        colorMap256[252] = 0xff92ffff;
        colorMap256[253] = 0xffb6ffff;
        colorMap256[254] = 0xffdbffff;
        colorMap256[255] = 0xffffffff;
    }
}
