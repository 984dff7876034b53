/*
 * Declares only public static final int constants, with no methods and no state that changes, so
 * each use is a static read such as AccountDimens.account_dp_16 whose int is passed on to whatever
 * code consumes it. The int is never the size spelled in a name: account_dp_16 holds 2131165349,
 * not 16. Each field is a compile-time constant, so javac copies its value into every class that
 * reads it, and an edited value reaches callers only once they are recompiled. The abstract
 * modifier only stops direct instantiation; a subclass still inherits every field and could hide
 * one by reusing its name.
 */
package com.pelnemex.account.base;

/**
 * AccountDimens 界面尺寸常量
 */

public abstract class AccountDimens {
    /**
     * Holds 2131165276, one less than account_dp_0's 2131165277. Nothing in this class reads or
     * derives it, so its tie to the account_dp_ fields is by name and value alone, and either can
     * change without the other.
     */
    public static final int account_common_margin = 2131165276;
    /**
     * Holds 2131165668, which is 392 above account_common_margin (2131165668 − 2131165276).
     * account_land_dp_0 is also 392 above account_dp_0 (2131165669 − 2131165277), but the class
     * does not enforce that gap. Code should reach an account_land_ field by its name, never by
     * adding 392 to another value.
     */
    public static final int account_land_common_margin = 2131165668;

    /*****************************
     * 像素值
     *****************************/
    public static final int account_dp_0 = 2131165277;

    /**
     * Holds 2131165278, one above account_dp_0 and one below account_dp_0_5 (2131165279), so 0_1
     * sits inside the run that starts at 0. The int carries no fraction and must not be used as a
     * length.
     */
    public static final int account_dp_0_1 = 2131165278;

    /**
     * account_dp_0_5 is 2131165279 and account_dp_1 follows at 2131165280, so the fields 0, 0_1,
     * 0_5 and 1 take four consecutive values.
     */
    public static final int account_dp_0_5 = 2131165279;

    /**
     * The values rise in the order 1, 10, 100 rather than 1, 2, 3: account_dp_1 is 2131165280,
     * account_dp_10 is 2131165281, account_dp_100 is 2131165282, and account_dp_2 is 2131165395.
     * Arithmetic on one field's value to reach the next size therefore lands on an unrelated
     * constant.
     */
    public static final int account_dp_1 = 2131165280;

    /**
     * 1_5 holds 2131165394, right after account_dp_199 (2131165393) and right before account_dp_2
     * (2131165395). That puts it 114 above account_dp_1, past the whole block that runs from
     * account_dp_10 to account_dp_199.
     */
    public static final int account_dp_1_5 = 2131165394;

    /**
     * account_dp_2 at 2131165395 opens a block shaped like the one under 1: account_dp_20 is
     * 2131165396 and account_dp_200 is 2131165397.
     */
    public static final int account_dp_2 = 2131165395;

    /**
     * 2_5 holds 2131165506, between account_dp_299 (2131165505) and account_dp_3 (2131165507).
     * This is the same place that 1_5 takes just ahead of account_dp_2.
     */
    public static final int account_dp_2_5 = 2131165506;

    /**
     * account_dp_3 is 2131165507, followed by account_dp_30 at 2131165508 and account_dp_300 at
     * 2131165509. The run headed by 3 ends with account_dp_39 at 2131165581.
     */
    public static final int account_dp_3 = 2131165507;

    /**
     * 3_5 holds 2131165582, one above account_dp_39 (2131165581) and one below account_dp_4
     * (2131165583).
     */
    public static final int account_dp_3_5 = 2131165582;

    /**
     * account_dp_4 is 2131165583. From here the three-digit names thin out: account_dp_40
     * (2131165584) is followed by account_dp_400 (2131165585) and then account_dp_41 (2131165586).
     */
    public static final int account_dp_4 = 2131165583;

    /**
     * account_dp_5 holds 2131165599, two above account_dp_49 (2131165597). account_dp_50 and
     * account_dp_500 follow at 2131165600 and 2131165601.
     */
    public static final int account_dp_5 = 2131165599;

    /**
     * account_dp_6 is 2131165611. It is followed by account_dp_60 at 2131165612 and account_dp_600
     * at 2131165613, and only then by account_dp_61 at 2131165614.
     */
    public static final int account_dp_6 = 2131165611;

    /**
     * account_dp_7 holds 2131165624. The field account_dp_720, at 2131165628, falls between
     * account_dp_72 (2131165627) and account_dp_73 (2131165629).
     */
    public static final int account_dp_7 = 2131165624;

    /**
     * 7_5 is 2131165636, after account_dp_79 (2131165635) and before account_dp_8 (2131165637).
     * This matches the way 3_5 comes just ahead of account_dp_4.
     */
    public static final int account_dp_7_5 = 2131165636;

    /**
     * account_dp_8 at 2131165637 starts a run with no three-digit names, so account_dp_80 through
     * account_dp_89 take 2131165638 to 2131165647 in order.
     */
    public static final int account_dp_8 = 2131165637;

    /**
     * account_dp_9 holds 2131165648. account_dp_90 through account_dp_99 then run from 2131165649
     * to 2131165658, and the m_ fields start right after.
     */
    public static final int account_dp_9 = 2131165648;

    /**
     * account_dp_10 is 2131165281, but account_dp_11 is 2131165293, twelve above it. The eleven
     * values in between go to account_dp_100 through account_dp_109 and to account_dp_104_5.
     */
    public static final int account_dp_10 = 2131165281;

    /**
     * account_dp_11 is 2131165293 and account_dp_110 follows at 2131165294. The same layout
     * repeats for each of 12 through 19.
     */
    public static final int account_dp_11 = 2131165293;

    /**
     * account_dp_12 holds 2131165304, eleven above account_dp_11, since only account_dp_110 to
     * account_dp_119 lie between them.
     */
    public static final int account_dp_12 = 2131165304;

    public static final int account_dp_13 = 2131165315;

    /**
     * account_dp_14 is 2131165327, twelve above account_dp_13 (2131165315) rather than eleven,
     * because account_dp_134_5 adds one value to the block of the 130s.
     */
    public static final int account_dp_14 = 2131165327;

    /**
     * account_dp_15 holds 2131165338, back to a gap of eleven from account_dp_14, since the 140s
     * block has no in-between suffix.
     */
    public static final int account_dp_15 = 2131165338;

    /**
     * account_dp_16 at 2131165349 heads the 160s block, which ends with account_dp_169 at
     * 2131165359 just before account_dp_17.
     */
    public static final int account_dp_16 = 2131165349;

    public static final int account_dp_17 = 2131165360;

    public static final int account_dp_18 = 2131165371;

    /**
     * account_dp_19 is 2131165382. After it come account_dp_190 to account_dp_199, plus
     * account_dp_191_25, and then account_dp_1_5, which is why account_dp_2 lands at 2131165395.
     */
    public static final int account_dp_19 = 2131165382;

    public static final int account_dp_20 = 2131165396;

    /**
     * account_dp_21 holds 2131165407, eleven above account_dp_20 (2131165396), since
     * account_dp_200 to account_dp_209 fill the ten values between them.
     */
    public static final int account_dp_21 = 2131165407;

    public static final int account_dp_22 = 2131165418;

    public static final int account_dp_23 = 2131165429;

    public static final int account_dp_24 = 2131165440;

    public static final int account_dp_25 = 2131165451;

    public static final int account_dp_26 = 2131165462;

    public static final int account_dp_27 = 2131165473;

    public static final int account_dp_28 = 2131165484;

    /**
     * account_dp_29 is 2131165495. After account_dp_290 to account_dp_299 come account_dp_2_5 and
     * then account_dp_3, so the 2 block closes at 2131165506.
     */
    public static final int account_dp_29 = 2131165495;

    public static final int account_dp_30 = 2131165508;

    public static final int account_dp_31 = 2131165519;

    public static final int account_dp_32 = 2131165530;

    public static final int account_dp_33 = 2131165541;

    public static final int account_dp_34 = 2131165552;

    public static final int account_dp_35 = 2131165563;

    /**
     * account_dp_36 holds 2131165574. Above it the names grow sparse: account_dp_360,
     * account_dp_365, account_dp_37, account_dp_370 and account_dp_375 take 2131165575 through
     * 2131165579, in that order.
     */
    public static final int account_dp_36 = 2131165574;

    public static final int account_dp_37 = 2131165577;

    public static final int account_dp_38 = 2131165580;

    /**
     * account_dp_39 at 2131165581 is the last two-digit field headed by 3. Only 3_5, at
     * 2131165582, separates it from account_dp_4.
     */
    public static final int account_dp_39 = 2131165581;

    public static final int account_dp_40 = 2131165584;

    public static final int account_dp_41 = 2131165586;

    /**
     * account_dp_42 is 2131165588 and account_dp_422 is 2131165589. A size between them, such as
     * 421, has no field and cannot be reached by adding to either value.
     */
    public static final int account_dp_42 = 2131165588;

    public static final int account_dp_43 = 2131165590;

    public static final int account_dp_44 = 2131165591;

    /**
     * account_dp_43 through account_dp_46 take the consecutive values 2131165590 to 2131165593,
     * because no longer name begins with those digits.
     */
    public static final int account_dp_45 = 2131165592;

    public static final int account_dp_46 = 2131165593;

    /**
     * account_dp_47 holds 2131165594, and account_dp_472 takes the next value, 2131165595, ahead
     * of account_dp_48 at 2131165596.
     */
    public static final int account_dp_47 = 2131165594;

    public static final int account_dp_48 = 2131165596;

    public static final int account_dp_49 = 2131165597;

    public static final int account_dp_50 = 2131165600;

    public static final int account_dp_51 = 2131165602;

    public static final int account_dp_52 = 2131165603;

    public static final int account_dp_53 = 2131165604;

    public static final int account_dp_54 = 2131165605;

    public static final int account_dp_55 = 2131165606;

    public static final int account_dp_56 = 2131165607;

    public static final int account_dp_57 = 2131165608;

    public static final int account_dp_58 = 2131165609;

    public static final int account_dp_59 = 2131165610;

    /**
     * account_dp_60 is 2131165612. account_dp_600 takes 2131165613, pushing account_dp_61 to
     * 2131165614.
     */
    public static final int account_dp_60 = 2131165612;

    public static final int account_dp_61 = 2131165614;

    public static final int account_dp_62 = 2131165615;

    public static final int account_dp_63 = 2131165616;

    /**
     * account_dp_64 holds 2131165617 and account_dp_640 holds 2131165618, so account_dp_65 starts
     * at 2131165619.
     */
    public static final int account_dp_64 = 2131165617;

    public static final int account_dp_65 = 2131165619;

    public static final int account_dp_66 = 2131165620;

    public static final int account_dp_67 = 2131165621;

    public static final int account_dp_68 = 2131165622;

    public static final int account_dp_69 = 2131165623;

    public static final int account_dp_70 = 2131165625;

    public static final int account_dp_71 = 2131165626;

    public static final int account_dp_72 = 2131165627;

    public static final int account_dp_73 = 2131165629;

    public static final int account_dp_74 = 2131165630;

    public static final int account_dp_75 = 2131165631;

    public static final int account_dp_76 = 2131165632;

    public static final int account_dp_77 = 2131165633;

    public static final int account_dp_78 = 2131165634;

    public static final int account_dp_79 = 2131165635;

    /**
     * account_dp_80 is 2131165638, one above account_dp_8. The 80s run straight through to
     * account_dp_89 at 2131165647.
     */
    public static final int account_dp_80 = 2131165638;

    public static final int account_dp_81 = 2131165639;

    public static final int account_dp_82 = 2131165640;

    public static final int account_dp_83 = 2131165641;

    public static final int account_dp_84 = 2131165642;

    public static final int account_dp_85 = 2131165643;

    public static final int account_dp_86 = 2131165644;

    public static final int account_dp_87 = 2131165645;

    public static final int account_dp_88 = 2131165646;

    public static final int account_dp_89 = 2131165647;

    /**
     * account_dp_90 holds 2131165649, one above account_dp_9 (2131165648), and account_dp_99 ends
     * the run at 2131165658.
     */
    public static final int account_dp_90 = 2131165649;

    public static final int account_dp_91 = 2131165650;

    public static final int account_dp_92 = 2131165651;

    public static final int account_dp_93 = 2131165652;

    public static final int account_dp_94 = 2131165653;

    public static final int account_dp_95 = 2131165654;

    public static final int account_dp_96 = 2131165655;

    public static final int account_dp_97 = 2131165656;

    public static final int account_dp_98 = 2131165657;

    public static final int account_dp_99 = 2131165658;

    /**
     * account_dp_100 holds 2131165282, one above account_dp_10. The 100s continue in consecutive
     * values up to account_dp_109 at 2131165292.
     */
    public static final int account_dp_100 = 2131165282;

    public static final int account_dp_101 = 2131165283;

    public static final int account_dp_102 = 2131165284;

    public static final int account_dp_103 = 2131165285;

    public static final int account_dp_104 = 2131165286;

    /**
     * account_dp_104_5 holds 2131165287, one above account_dp_104 (2131165286) and one below
     * account_dp_105 (2131165288). As a result, account_dp_105 to account_dp_109 each sit one
     * value higher than a plain count from account_dp_100 would give.
     */
    public static final int account_dp_104_5 = 2131165287;

    public static final int account_dp_105 = 2131165288;

    public static final int account_dp_106 = 2131165289;

    public static final int account_dp_107 = 2131165290;

    public static final int account_dp_108 = 2131165291;

    public static final int account_dp_109 = 2131165292;

    /**
     * account_dp_110 is 2131165294, not 2131165292 plus one, because account_dp_11 takes
     * 2131165293 between account_dp_109 and this field.
     */
    public static final int account_dp_110 = 2131165294;

    public static final int account_dp_111 = 2131165295;

    public static final int account_dp_112 = 2131165296;

    public static final int account_dp_113 = 2131165297;

    public static final int account_dp_114 = 2131165298;

    public static final int account_dp_115 = 2131165299;

    public static final int account_dp_116 = 2131165300;

    public static final int account_dp_117 = 2131165301;

    public static final int account_dp_118 = 2131165302;

    public static final int account_dp_119 = 2131165303;

    /**
     * account_dp_120 holds 2131165305, one above account_dp_12 (2131165304). The 120s block then
     * runs to account_dp_129 at 2131165314.
     */
    public static final int account_dp_120 = 2131165305;

    public static final int account_dp_121 = 2131165306;

    public static final int account_dp_122 = 2131165307;

    public static final int account_dp_123 = 2131165308;

    public static final int account_dp_124 = 2131165309;

    public static final int account_dp_125 = 2131165310;

    public static final int account_dp_126 = 2131165311;

    public static final int account_dp_127 = 2131165312;

    public static final int account_dp_128 = 2131165313;

    public static final int account_dp_129 = 2131165314;

    public static final int account_dp_130 = 2131165316;

    public static final int account_dp_131 = 2131165317;

    public static final int account_dp_132 = 2131165318;

    public static final int account_dp_133 = 2131165319;

    public static final int account_dp_134 = 2131165320;

    /**
     * account_dp_134_5 holds 2131165321, between account_dp_134 (2131165320) and account_dp_135
     * (2131165322). It shifts account_dp_135 through account_dp_139 up by one.
     */
    public static final int account_dp_134_5 = 2131165321;

    public static final int account_dp_135 = 2131165322;

    public static final int account_dp_136 = 2131165323;

    public static final int account_dp_137 = 2131165324;

    public static final int account_dp_138 = 2131165325;

    public static final int account_dp_139 = 2131165326;

    public static final int account_dp_140 = 2131165328;

    public static final int account_dp_141 = 2131165329;

    public static final int account_dp_142 = 2131165330;

    public static final int account_dp_143 = 2131165331;

    public static final int account_dp_144 = 2131165332;

    public static final int account_dp_145 = 2131165333;

    public static final int account_dp_146 = 2131165334;

    public static final int account_dp_147 = 2131165335;

    public static final int account_dp_148 = 2131165336;

    public static final int account_dp_149 = 2131165337;

    /**
     * account_dp_150 is 2131165339, right after account_dp_15 (2131165338).
     */
    public static final int account_dp_150 = 2131165339;

    public static final int account_dp_151 = 2131165340;

    public static final int account_dp_152 = 2131165341;

    public static final int account_dp_153 = 2131165342;

    public static final int account_dp_154 = 2131165343;

    public static final int account_dp_155 = 2131165344;

    public static final int account_dp_156 = 2131165345;

    public static final int account_dp_157 = 2131165346;

    public static final int account_dp_158 = 2131165347;

    public static final int account_dp_159 = 2131165348;

    /**
     * account_dp_160 holds 2131165350, one above account_dp_16 (2131165349).
     */
    public static final int account_dp_160 = 2131165350;

    public static final int account_dp_161 = 2131165351;

    public static final int account_dp_162 = 2131165352;

    public static final int account_dp_163 = 2131165353;

    public static final int account_dp_164 = 2131165354;

    public static final int account_dp_165 = 2131165355;

    public static final int account_dp_166 = 2131165356;

    public static final int account_dp_167 = 2131165357;

    public static final int account_dp_168 = 2131165358;

    public static final int account_dp_169 = 2131165359;

    public static final int account_dp_170 = 2131165361;

    public static final int account_dp_171 = 2131165362;

    public static final int account_dp_172 = 2131165363;

    public static final int account_dp_173 = 2131165364;

    public static final int account_dp_174 = 2131165365;

    public static final int account_dp_175 = 2131165366;

    public static final int account_dp_176 = 2131165367;

    public static final int account_dp_177 = 2131165368;

    public static final int account_dp_178 = 2131165369;

    public static final int account_dp_179 = 2131165370;

    public static final int account_dp_180 = 2131165372;

    public static final int account_dp_181 = 2131165373;

    public static final int account_dp_182 = 2131165374;

    public static final int account_dp_183 = 2131165375;

    public static final int account_dp_184 = 2131165376;

    public static final int account_dp_185 = 2131165377;

    public static final int account_dp_186 = 2131165378;

    public static final int account_dp_187 = 2131165379;

    public static final int account_dp_188 = 2131165380;

    public static final int account_dp_189 = 2131165381;

    public static final int account_dp_190 = 2131165383;

    public static final int account_dp_191 = 2131165384;

    /**
     * account_dp_191_25 holds 2131165385, between account_dp_191 (2131165384) and account_dp_192
     * (2131165386). Like 104_5 and 134_5, it lifts the later fields of its block by one.
     */
    public static final int account_dp_191_25 = 2131165385;

    public static final int account_dp_192 = 2131165386;

    public static final int account_dp_193 = 2131165387;

    public static final int account_dp_194 = 2131165388;

    public static final int account_dp_195 = 2131165389;

    public static final int account_dp_196 = 2131165390;

    public static final int account_dp_197 = 2131165391;

    public static final int account_dp_198 = 2131165392;

    public static final int account_dp_199 = 2131165393;

    /**
     * account_dp_200 holds 2131165397. The names from 200 to 299 have no in-between suffixes, so
     * each ten-run is broken only by the two-digit field ahead of it. For example, account_dp_21
     * is at 2131165407 and account_dp_210 at 2131165408.
     */
    public static final int account_dp_200 = 2131165397;

    public static final int account_dp_201 = 2131165398;

    public static final int account_dp_202 = 2131165399;

    public static final int account_dp_203 = 2131165400;

    public static final int account_dp_204 = 2131165401;

    public static final int account_dp_205 = 2131165402;

    public static final int account_dp_206 = 2131165403;

    public static final int account_dp_207 = 2131165404;

    public static final int account_dp_208 = 2131165405;

    public static final int account_dp_209 = 2131165406;

    public static final int account_dp_210 = 2131165408;

    public static final int account_dp_211 = 2131165409;

    public static final int account_dp_212 = 2131165410;

    public static final int account_dp_213 = 2131165411;

    public static final int account_dp_214 = 2131165412;

    public static final int account_dp_215 = 2131165413;

    public static final int account_dp_216 = 2131165414;

    public static final int account_dp_217 = 2131165415;

    public static final int account_dp_218 = 2131165416;

    public static final int account_dp_219 = 2131165417;

    /**
     * account_dp_220 is 2131165419, one above account_dp_22 (2131165418).
     */
    public static final int account_dp_220 = 2131165419;

    public static final int account_dp_221 = 2131165420;

    public static final int account_dp_222 = 2131165421;

    public static final int account_dp_223 = 2131165422;

    public static final int account_dp_224 = 2131165423;

    public static final int account_dp_225 = 2131165424;

    public static final int account_dp_226 = 2131165425;

    public static final int account_dp_227 = 2131165426;

    public static final int account_dp_228 = 2131165427;

    public static final int account_dp_229 = 2131165428;

    public static final int account_dp_230 = 2131165430;

    public static final int account_dp_231 = 2131165431;

    public static final int account_dp_232 = 2131165432;

    public static final int account_dp_233 = 2131165433;

    public static final int account_dp_234 = 2131165434;

    public static final int account_dp_235 = 2131165435;

    public static final int account_dp_236 = 2131165436;

    public static final int account_dp_237 = 2131165437;

    public static final int account_dp_238 = 2131165438;

    public static final int account_dp_239 = 2131165439;

    public static final int account_dp_240 = 2131165441;

    public static final int account_dp_241 = 2131165442;

    public static final int account_dp_242 = 2131165443;

    public static final int account_dp_243 = 2131165444;

    public static final int account_dp_244 = 2131165445;

    public static final int account_dp_245 = 2131165446;

    public static final int account_dp_246 = 2131165447;

    public static final int account_dp_247 = 2131165448;

    public static final int account_dp_248 = 2131165449;

    public static final int account_dp_249 = 2131165450;

    /**
     * account_dp_250 holds 2131165452, one above account_dp_25 (2131165451).
     */
    public static final int account_dp_250 = 2131165452;

    public static final int account_dp_251 = 2131165453;

    public static final int account_dp_252 = 2131165454;

    public static final int account_dp_253 = 2131165455;

    public static final int account_dp_254 = 2131165456;

    public static final int account_dp_255 = 2131165457;

    public static final int account_dp_256 = 2131165458;

    public static final int account_dp_257 = 2131165459;

    public static final int account_dp_258 = 2131165460;

    public static final int account_dp_259 = 2131165461;

    public static final int account_dp_260 = 2131165463;

    public static final int account_dp_261 = 2131165464;

    public static final int account_dp_262 = 2131165465;

    public static final int account_dp_263 = 2131165466;

    public static final int account_dp_264 = 2131165467;

    public static final int account_dp_265 = 2131165468;

    public static final int account_dp_266 = 2131165469;

    public static final int account_dp_267 = 2131165470;

    public static final int account_dp_268 = 2131165471;

    public static final int account_dp_269 = 2131165472;

    /**
     * account_dp_270 is 2131165474, after account_dp_27 (2131165473).
     */
    public static final int account_dp_270 = 2131165474;

    public static final int account_dp_271 = 2131165475;

    public static final int account_dp_272 = 2131165476;

    public static final int account_dp_273 = 2131165477;

    public static final int account_dp_274 = 2131165478;

    public static final int account_dp_275 = 2131165479;

    public static final int account_dp_276 = 2131165480;

    public static final int account_dp_277 = 2131165481;

    public static final int account_dp_278 = 2131165482;

    public static final int account_dp_279 = 2131165483;

    public static final int account_dp_280 = 2131165485;

    public static final int account_dp_281 = 2131165486;

    public static final int account_dp_282 = 2131165487;

    public static final int account_dp_283 = 2131165488;

    public static final int account_dp_284 = 2131165489;

    public static final int account_dp_285 = 2131165490;

    public static final int account_dp_286 = 2131165491;

    public static final int account_dp_287 = 2131165492;

    public static final int account_dp_288 = 2131165493;

    public static final int account_dp_289 = 2131165494;

    public static final int account_dp_290 = 2131165496;

    public static final int account_dp_291 = 2131165497;

    public static final int account_dp_292 = 2131165498;

    public static final int account_dp_293 = 2131165499;

    public static final int account_dp_294 = 2131165500;

    public static final int account_dp_295 = 2131165501;

    public static final int account_dp_296 = 2131165502;

    public static final int account_dp_297 = 2131165503;

    public static final int account_dp_298 = 2131165504;

    public static final int account_dp_299 = 2131165505;

    /**
     * account_dp_300 holds 2131165509, after account_dp_30 (2131165508). The 300s run without
     * in-between suffixes up to account_dp_359.
     */
    public static final int account_dp_300 = 2131165509;

    public static final int account_dp_301 = 2131165510;

    public static final int account_dp_302 = 2131165511;

    public static final int account_dp_303 = 2131165512;

    public static final int account_dp_304 = 2131165513;

    public static final int account_dp_305 = 2131165514;

    public static final int account_dp_306 = 2131165515;

    public static final int account_dp_307 = 2131165516;

    public static final int account_dp_308 = 2131165517;

    public static final int account_dp_309 = 2131165518;

    public static final int account_dp_310 = 2131165520;

    public static final int account_dp_311 = 2131165521;

    public static final int account_dp_312 = 2131165522;

    public static final int account_dp_313 = 2131165523;

    public static final int account_dp_314 = 2131165524;

    public static final int account_dp_315 = 2131165525;

    public static final int account_dp_316 = 2131165526;

    public static final int account_dp_317 = 2131165527;

    public static final int account_dp_318 = 2131165528;

    public static final int account_dp_319 = 2131165529;

    /**
     * account_dp_320 is 2131165531, one above account_dp_32 (2131165530).
     */
    public static final int account_dp_320 = 2131165531;

    public static final int account_dp_321 = 2131165532;

    public static final int account_dp_322 = 2131165533;

    public static final int account_dp_323 = 2131165534;

    public static final int account_dp_324 = 2131165535;

    public static final int account_dp_325 = 2131165536;

    public static final int account_dp_326 = 2131165537;

    public static final int account_dp_327 = 2131165538;

    public static final int account_dp_328 = 2131165539;

    public static final int account_dp_329 = 2131165540;

    public static final int account_dp_330 = 2131165542;

    public static final int account_dp_331 = 2131165543;

    public static final int account_dp_332 = 2131165544;

    public static final int account_dp_333 = 2131165545;

    public static final int account_dp_334 = 2131165546;

    public static final int account_dp_335 = 2131165547;

    public static final int account_dp_336 = 2131165548;

    public static final int account_dp_337 = 2131165549;

    public static final int account_dp_338 = 2131165550;

    public static final int account_dp_339 = 2131165551;

    /**
     * account_dp_340 holds 2131165553, one above account_dp_34 (2131165552).
     */
    public static final int account_dp_340 = 2131165553;

    public static final int account_dp_341 = 2131165554;

    public static final int account_dp_342 = 2131165555;

    public static final int account_dp_343 = 2131165556;

    public static final int account_dp_344 = 2131165557;

    public static final int account_dp_345 = 2131165558;

    public static final int account_dp_346 = 2131165559;

    public static final int account_dp_347 = 2131165560;

    public static final int account_dp_348 = 2131165561;

    public static final int account_dp_349 = 2131165562;

    /**
     * account_dp_350 is 2131165564, right after account_dp_35 (2131165563). account_dp_359 ends
     * that run at 2131165573.
     */
    public static final int account_dp_350 = 2131165564;

    public static final int account_dp_351 = 2131165565;

    public static final int account_dp_352 = 2131165566;

    public static final int account_dp_353 = 2131165567;

    public static final int account_dp_354 = 2131165568;

    public static final int account_dp_355 = 2131165569;

    public static final int account_dp_356 = 2131165570;

    public static final int account_dp_357 = 2131165571;

    public static final int account_dp_358 = 2131165572;

    public static final int account_dp_359 = 2131165573;

    /**
     * account_dp_360 holds 2131165575 and is the only field named from 360 to 364. The next field,
     * account_dp_365, is 2131165576.
     */
    public static final int account_dp_360 = 2131165575;

    public static final int account_dp_365 = 2131165576;

    public static final int account_dp_370 = 2131165578;

    public static final int account_dp_375 = 2131165579;

    /**
     * account_dp_400 holds 2131165585, between account_dp_40 (2131165584) and account_dp_41
     * (2131165586). The other large sizes also sit right after the two-digit field that begins
     * their name: 410, 422, 472, 500, 600, 640 and 720.
     */
    public static final int account_dp_400 = 2131165585;

    public static final int account_dp_410 = 2131165587;

    public static final int account_dp_422 = 2131165589;

    public static final int account_dp_472 = 2131165595;

    /**
     * account_dp_500 is 2131165601, one above account_dp_50 (2131165600) and one below
     * account_dp_51 (2131165602).
     */
    public static final int account_dp_500 = 2131165601;

    /**
     * account_dp_600 holds 2131165613, between account_dp_60 and account_dp_61.
     */
    public static final int account_dp_600 = 2131165613;

    public static final int account_dp_640 = 2131165618;

    /**
     * account_dp_720, at 2131165628, has the largest number in its name among the account_dp_
     * fields but not the highest value. account_dp_99 (2131165658) and every m_ field are above
     * it.
     */
    public static final int account_dp_720 = 2131165628;

    /**
     * The m_ fields hold positive values like the rest; account_dp_m_1, for example, is
     * 2131165659, one above account_dp_99. The m_ in a name is not reflected in any sign of the
     * int.
     */
    public static final int account_dp_m_1 = 2131165659;

    /**
     * Declared order and value order differ in the m_ group. The fields are declared as 1, 2, 5,
     * 8, 10, 12, 20, 30, 60, yet account_dp_m_10 (2131165660) and account_dp_m_12 (2131165661)
     * come before account_dp_m_2 (2131165662).
     */
    public static final int account_dp_m_2 = 2131165662;

    /**
     * account_dp_m_5 is 2131165665, above account_dp_m_30 (2131165664) and below account_dp_m_60
     * (2131165666).
     */
    public static final int account_dp_m_5 = 2131165665;

    /**
     * account_dp_m_8 holds 2131165667, the highest value among the account_dp_ fields and one
     * below account_land_common_margin at 2131165668.
     */
    public static final int account_dp_m_8 = 2131165667;

    public static final int account_dp_m_10 = 2131165660;

    public static final int account_dp_m_12 = 2131165661;

    public static final int account_dp_m_20 = 2131165663;

    public static final int account_dp_m_30 = 2131165664;

    /**
     * account_dp_m_60 at 2131165666 sits between account_dp_m_5 and account_dp_m_8 in value.
     * Reordering these declarations by size would therefore change no value.
     */
    public static final int account_dp_m_60 = 2131165666;

    /*****************************
     * 像素值 横屏
     *****************************/
    public static final int account_land_dp_0 = 2131165669;

    /**
     * account_land_dp_0_1 holds 2131165670, 392 above account_dp_0_1 (2131165278), in a run that
     * starts at account_land_dp_0 (2131165669).
     */
    public static final int account_land_dp_0_1 = 2131165670;

    public static final int account_land_dp_0_5 = 2131165671;

    /**
     * account_land_dp_1 is 2131165672 and account_land_dp_10 is 2131165673. This is the same 1,
     * 10, 100 ordering as account_dp_1 and account_dp_10, shifted up by 392.
     */
    public static final int account_land_dp_1 = 2131165672;

    /**
     * account_land_dp_1_5 at 2131165786 is 392 above account_dp_1_5 (2131165394), the same gap
     * seen at account_land_dp_0.
     */
    public static final int account_land_dp_1_5 = 2131165786;

    public static final int account_land_dp_2 = 2131165787;

    public static final int account_land_dp_2_5 = 2131165898;

    public static final int account_land_dp_3 = 2131165899;

    /**
     * account_land_dp_3_5 is 2131165974, one below account_land_dp_4 (2131165975), in the same
     * place 3_5 holds in the account_dp_ set.
     */
    public static final int account_land_dp_3_5 = 2131165974;

    public static final int account_land_dp_4 = 2131165975;

    /**
     * account_land_dp_5 holds 2131165991, two above account_land_dp_49 (2131165989).
     * account_land_dp_50 and account_land_dp_500 follow at 2131165992 and 2131165993.
     */
    public static final int account_land_dp_5 = 2131165991;

    public static final int account_land_dp_6 = 2131166003;

    public static final int account_land_dp_7 = 2131166016;

    public static final int account_land_dp_7_5 = 2131166028;

    /**
     * account_land_dp_8 is 2131166029, right after account_land_dp_7_5 (2131166028), and heads the
     * run up to account_land_dp_89 at 2131166039.
     */
    public static final int account_land_dp_8 = 2131166029;

    public static final int account_land_dp_9 = 2131166040;

    /**
     * account_land_dp_10 is 2131165673. account_land_dp_11 is 2131165685, twelve higher, because
     * account_land_dp_100 to account_land_dp_109 and account_land_dp_104_5 come between them.
     */
    public static final int account_land_dp_10 = 2131165673;

    public static final int account_land_dp_11 = 2131165685;

    public static final int account_land_dp_12 = 2131165696;

    public static final int account_land_dp_13 = 2131165707;

    public static final int account_land_dp_14 = 2131165719;

    public static final int account_land_dp_15 = 2131165730;

    public static final int account_land_dp_16 = 2131165741;

    public static final int account_land_dp_17 = 2131165752;

    public static final int account_land_dp_18 = 2131165763;

    public static final int account_land_dp_19 = 2131165774;

    public static final int account_land_dp_20 = 2131165788;

    public static final int account_land_dp_21 = 2131165799;

    public static final int account_land_dp_22 = 2131165810;

    public static final int account_land_dp_23 = 2131165821;

    public static final int account_land_dp_24 = 2131165832;

    public static final int account_land_dp_25 = 2131165843;

    public static final int account_land_dp_26 = 2131165854;

    public static final int account_land_dp_27 = 2131165865;

    public static final int account_land_dp_28 = 2131165876;

    public static final int account_land_dp_29 = 2131165887;

    /**
     * account_land_dp_30 holds 2131165900, right after account_land_dp_3 (2131165899).
     */
    public static final int account_land_dp_30 = 2131165900;

    public static final int account_land_dp_31 = 2131165911;

    public static final int account_land_dp_32 = 2131165922;

    public static final int account_land_dp_33 = 2131165933;

    public static final int account_land_dp_34 = 2131165944;

    public static final int account_land_dp_35 = 2131165955;

    /**
     * account_land_dp_36 at 2131165966 is followed by account_land_dp_360 (2131165967) and
     * account_land_dp_365 (2131165968), and then by account_land_dp_37 (2131165969).
     */
    public static final int account_land_dp_36 = 2131165966;

    public static final int account_land_dp_37 = 2131165969;

    public static final int account_land_dp_38 = 2131165972;

    public static final int account_land_dp_39 = 2131165973;

    /**
     * account_land_dp_40 is 2131165976, and account_land_dp_400 takes 2131165977 ahead of
     * account_land_dp_41 at 2131165978.
     */
    public static final int account_land_dp_40 = 2131165976;

    public static final int account_land_dp_41 = 2131165978;

    public static final int account_land_dp_42 = 2131165980;

    public static final int account_land_dp_43 = 2131165982;

    public static final int account_land_dp_44 = 2131165983;

    public static final int account_land_dp_45 = 2131165984;

    public static final int account_land_dp_46 = 2131165985;

    public static final int account_land_dp_47 = 2131165986;

    public static final int account_land_dp_48 = 2131165988;

    public static final int account_land_dp_49 = 2131165989;

    public static final int account_land_dp_50 = 2131165992;

    public static final int account_land_dp_51 = 2131165994;

    public static final int account_land_dp_52 = 2131165995;

    public static final int account_land_dp_53 = 2131165996;

    public static final int account_land_dp_54 = 2131165997;

    public static final int account_land_dp_55 = 2131165998;

    public static final int account_land_dp_56 = 2131165999;

    public static final int account_land_dp_57 = 2131166000;

    public static final int account_land_dp_58 = 2131166001;

    public static final int account_land_dp_59 = 2131166002;

    /**
     * account_land_dp_60 holds 2131166004, and account_land_dp_600 follows at 2131166005.
     */
    public static final int account_land_dp_60 = 2131166004;

    public static final int account_land_dp_61 = 2131166006;

    public static final int account_land_dp_62 = 2131166007;

    public static final int account_land_dp_63 = 2131166008;

    public static final int account_land_dp_64 = 2131166009;

    public static final int account_land_dp_65 = 2131166011;

    public static final int account_land_dp_66 = 2131166012;

    public static final int account_land_dp_67 = 2131166013;

    public static final int account_land_dp_68 = 2131166014;

    public static final int account_land_dp_69 = 2131166015;

    public static final int account_land_dp_70 = 2131166017;

    public static final int account_land_dp_71 = 2131166018;

    public static final int account_land_dp_72 = 2131166019;

    public static final int account_land_dp_73 = 2131166021;

    public static final int account_land_dp_74 = 2131166022;

    public static final int account_land_dp_75 = 2131166023;

    public static final int account_land_dp_76 = 2131166024;

    public static final int account_land_dp_77 = 2131166025;

    public static final int account_land_dp_78 = 2131166026;

    public static final int account_land_dp_79 = 2131166027;

    public static final int account_land_dp_80 = 2131166030;

    public static final int account_land_dp_81 = 2131166031;

    public static final int account_land_dp_82 = 2131166032;

    public static final int account_land_dp_83 = 2131166033;

    public static final int account_land_dp_84 = 2131166034;

    public static final int account_land_dp_85 = 2131166035;

    public static final int account_land_dp_86 = 2131166036;

    public static final int account_land_dp_87 = 2131166037;

    public static final int account_land_dp_88 = 2131166038;

    public static final int account_land_dp_89 = 2131166039;

    /**
     * account_land_dp_90 is 2131166041, one above account_land_dp_9 (2131166040).
     */
    public static final int account_land_dp_90 = 2131166041;

    public static final int account_land_dp_91 = 2131166042;

    public static final int account_land_dp_92 = 2131166043;

    public static final int account_land_dp_93 = 2131166044;

    public static final int account_land_dp_94 = 2131166045;

    public static final int account_land_dp_95 = 2131166046;

    public static final int account_land_dp_96 = 2131166047;

    public static final int account_land_dp_97 = 2131166048;

    public static final int account_land_dp_98 = 2131166049;

    /**
     * account_land_dp_99 holds 2131166050. The account_land_dp_m_ fields start at the next value,
     * 2131166051.
     */
    public static final int account_land_dp_99 = 2131166050;

    public static final int account_land_dp_100 = 2131165674;

    public static final int account_land_dp_101 = 2131165675;

    public static final int account_land_dp_102 = 2131165676;

    public static final int account_land_dp_103 = 2131165677;

    public static final int account_land_dp_104 = 2131165678;

    /**
     * account_land_dp_104_5 holds 2131165679, between account_land_dp_104 (2131165678) and
     * account_land_dp_105 (2131165680).
     */
    public static final int account_land_dp_104_5 = 2131165679;

    public static final int account_land_dp_105 = 2131165680;

    public static final int account_land_dp_106 = 2131165681;

    public static final int account_land_dp_107 = 2131165682;

    public static final int account_land_dp_108 = 2131165683;

    public static final int account_land_dp_109 = 2131165684;

    public static final int account_land_dp_110 = 2131165686;

    public static final int account_land_dp_111 = 2131165687;

    public static final int account_land_dp_112 = 2131165688;

    public static final int account_land_dp_113 = 2131165689;

    public static final int account_land_dp_114 = 2131165690;

    public static final int account_land_dp_115 = 2131165691;

    public static final int account_land_dp_116 = 2131165692;

    public static final int account_land_dp_117 = 2131165693;

    public static final int account_land_dp_118 = 2131165694;

    public static final int account_land_dp_119 = 2131165695;

    public static final int account_land_dp_120 = 2131165697;

    public static final int account_land_dp_121 = 2131165698;

    public static final int account_land_dp_122 = 2131165699;

    public static final int account_land_dp_123 = 2131165700;

    public static final int account_land_dp_124 = 2131165701;

    public static final int account_land_dp_125 = 2131165702;

    public static final int account_land_dp_126 = 2131165703;

    public static final int account_land_dp_127 = 2131165704;

    public static final int account_land_dp_128 = 2131165705;

    public static final int account_land_dp_129 = 2131165706;

    public static final int account_land_dp_130 = 2131165708;

    public static final int account_land_dp_131 = 2131165709;

    public static final int account_land_dp_132 = 2131165710;

    public static final int account_land_dp_133 = 2131165711;

    public static final int account_land_dp_134 = 2131165712;

    /**
     * account_land_dp_134_5 is 2131165713, between account_land_dp_134 (2131165712) and
     * account_land_dp_135 (2131165714).
     */
    public static final int account_land_dp_134_5 = 2131165713;

    public static final int account_land_dp_135 = 2131165714;

    public static final int account_land_dp_136 = 2131165715;

    public static final int account_land_dp_137 = 2131165716;

    public static final int account_land_dp_138 = 2131165717;

    public static final int account_land_dp_139 = 2131165718;

    /**
     * account_land_dp_140 holds 2131165720, one above account_land_dp_14 (2131165719).
     */
    public static final int account_land_dp_140 = 2131165720;

    public static final int account_land_dp_141 = 2131165721;

    public static final int account_land_dp_142 = 2131165722;

    public static final int account_land_dp_143 = 2131165723;

    public static final int account_land_dp_144 = 2131165724;

    public static final int account_land_dp_145 = 2131165725;

    public static final int account_land_dp_146 = 2131165726;

    public static final int account_land_dp_147 = 2131165727;

    public static final int account_land_dp_148 = 2131165728;

    public static final int account_land_dp_149 = 2131165729;

    public static final int account_land_dp_150 = 2131165731;

    public static final int account_land_dp_151 = 2131165732;

    public static final int account_land_dp_152 = 2131165733;

    public static final int account_land_dp_153 = 2131165734;

    public static final int account_land_dp_154 = 2131165735;

    public static final int account_land_dp_155 = 2131165736;

    public static final int account_land_dp_156 = 2131165737;

    public static final int account_land_dp_157 = 2131165738;

    public static final int account_land_dp_158 = 2131165739;

    public static final int account_land_dp_159 = 2131165740;

    public static final int account_land_dp_160 = 2131165742;

    public static final int account_land_dp_161 = 2131165743;

    public static final int account_land_dp_162 = 2131165744;

    public static final int account_land_dp_163 = 2131165745;

    public static final int account_land_dp_164 = 2131165746;

    public static final int account_land_dp_165 = 2131165747;

    public static final int account_land_dp_166 = 2131165748;

    public static final int account_land_dp_167 = 2131165749;

    public static final int account_land_dp_168 = 2131165750;

    public static final int account_land_dp_169 = 2131165751;

    public static final int account_land_dp_170 = 2131165753;

    public static final int account_land_dp_171 = 2131165754;

    public static final int account_land_dp_172 = 2131165755;

    public static final int account_land_dp_173 = 2131165756;

    public static final int account_land_dp_174 = 2131165757;

    public static final int account_land_dp_175 = 2131165758;

    public static final int account_land_dp_176 = 2131165759;

    public static final int account_land_dp_177 = 2131165760;

    public static final int account_land_dp_178 = 2131165761;

    public static final int account_land_dp_179 = 2131165762;

    public static final int account_land_dp_180 = 2131165764;

    public static final int account_land_dp_181 = 2131165765;

    public static final int account_land_dp_182 = 2131165766;

    public static final int account_land_dp_183 = 2131165767;

    public static final int account_land_dp_184 = 2131165768;

    public static final int account_land_dp_185 = 2131165769;

    public static final int account_land_dp_186 = 2131165770;

    public static final int account_land_dp_187 = 2131165771;

    public static final int account_land_dp_188 = 2131165772;

    public static final int account_land_dp_189 = 2131165773;

    public static final int account_land_dp_190 = 2131165775;

    public static final int account_land_dp_191 = 2131165776;

    /**
     * account_land_dp_191_25 is 2131165777, between account_land_dp_191 (2131165776) and
     * account_land_dp_192 (2131165778).
     */
    public static final int account_land_dp_191_25 = 2131165777;

    public static final int account_land_dp_192 = 2131165778;

    public static final int account_land_dp_193 = 2131165779;

    public static final int account_land_dp_194 = 2131165780;

    public static final int account_land_dp_195 = 2131165781;

    public static final int account_land_dp_196 = 2131165782;

    public static final int account_land_dp_197 = 2131165783;

    public static final int account_land_dp_198 = 2131165784;

    public static final int account_land_dp_199 = 2131165785;

    /**
     * account_land_dp_200 holds 2131165789, after account_land_dp_2 (2131165787) and
     * account_land_dp_20 (2131165788).
     */
    public static final int account_land_dp_200 = 2131165789;

    public static final int account_land_dp_201 = 2131165790;

    public static final int account_land_dp_202 = 2131165791;

    public static final int account_land_dp_203 = 2131165792;

    public static final int account_land_dp_204 = 2131165793;

    public static final int account_land_dp_205 = 2131165794;

    public static final int account_land_dp_206 = 2131165795;

    public static final int account_land_dp_207 = 2131165796;

    public static final int account_land_dp_208 = 2131165797;

    public static final int account_land_dp_209 = 2131165798;

    public static final int account_land_dp_210 = 2131165800;

    public static final int account_land_dp_211 = 2131165801;

    public static final int account_land_dp_212 = 2131165802;

    public static final int account_land_dp_213 = 2131165803;

    public static final int account_land_dp_214 = 2131165804;

    public static final int account_land_dp_215 = 2131165805;

    public static final int account_land_dp_216 = 2131165806;

    public static final int account_land_dp_217 = 2131165807;

    public static final int account_land_dp_218 = 2131165808;

    public static final int account_land_dp_219 = 2131165809;

    /**
     * account_land_dp_220 is 2131165811, one above account_land_dp_22 (2131165810).
     */
    public static final int account_land_dp_220 = 2131165811;

    public static final int account_land_dp_221 = 2131165812;

    public static final int account_land_dp_222 = 2131165813;

    public static final int account_land_dp_223 = 2131165814;

    public static final int account_land_dp_224 = 2131165815;

    public static final int account_land_dp_225 = 2131165816;

    public static final int account_land_dp_226 = 2131165817;

    public static final int account_land_dp_227 = 2131165818;

    public static final int account_land_dp_228 = 2131165819;

    public static final int account_land_dp_229 = 2131165820;

    public static final int account_land_dp_230 = 2131165822;

    public static final int account_land_dp_231 = 2131165823;

    public static final int account_land_dp_232 = 2131165824;

    public static final int account_land_dp_233 = 2131165825;

    public static final int account_land_dp_234 = 2131165826;

    public static final int account_land_dp_235 = 2131165827;

    public static final int account_land_dp_236 = 2131165828;

    public static final int account_land_dp_237 = 2131165829;

    public static final int account_land_dp_238 = 2131165830;

    public static final int account_land_dp_239 = 2131165831;

    public static final int account_land_dp_240 = 2131165833;

    public static final int account_land_dp_241 = 2131165834;

    public static final int account_land_dp_242 = 2131165835;

    public static final int account_land_dp_243 = 2131165836;

    public static final int account_land_dp_244 = 2131165837;

    public static final int account_land_dp_245 = 2131165838;

    public static final int account_land_dp_246 = 2131165839;

    public static final int account_land_dp_247 = 2131165840;

    public static final int account_land_dp_248 = 2131165841;

    public static final int account_land_dp_249 = 2131165842;

    public static final int account_land_dp_250 = 2131165844;

    public static final int account_land_dp_251 = 2131165845;

    public static final int account_land_dp_252 = 2131165846;

    public static final int account_land_dp_253 = 2131165847;

    public static final int account_land_dp_254 = 2131165848;

    public static final int account_land_dp_255 = 2131165849;

    public static final int account_land_dp_256 = 2131165850;

    public static final int account_land_dp_257 = 2131165851;

    public static final int account_land_dp_258 = 2131165852;

    public static final int account_land_dp_259 = 2131165853;

    public static final int account_land_dp_260 = 2131165855;

    public static final int account_land_dp_261 = 2131165856;

    public static final int account_land_dp_262 = 2131165857;

    public static final int account_land_dp_263 = 2131165858;

    public static final int account_land_dp_264 = 2131165859;

    public static final int account_land_dp_265 = 2131165860;

    public static final int account_land_dp_266 = 2131165861;

    public static final int account_land_dp_267 = 2131165862;

    public static final int account_land_dp_268 = 2131165863;

    public static final int account_land_dp_269 = 2131165864;

    public static final int account_land_dp_270 = 2131165866;

    public static final int account_land_dp_271 = 2131165867;

    public static final int account_land_dp_272 = 2131165868;

    public static final int account_land_dp_273 = 2131165869;

    public static final int account_land_dp_274 = 2131165870;

    public static final int account_land_dp_275 = 2131165871;

    public static final int account_land_dp_276 = 2131165872;

    public static final int account_land_dp_277 = 2131165873;

    public static final int account_land_dp_278 = 2131165874;

    public static final int account_land_dp_279 = 2131165875;

    public static final int account_land_dp_280 = 2131165877;

    public static final int account_land_dp_281 = 2131165878;

    public static final int account_land_dp_282 = 2131165879;

    public static final int account_land_dp_283 = 2131165880;

    public static final int account_land_dp_284 = 2131165881;

    public static final int account_land_dp_285 = 2131165882;

    public static final int account_land_dp_286 = 2131165883;

    public static final int account_land_dp_287 = 2131165884;

    public static final int account_land_dp_288 = 2131165885;

    public static final int account_land_dp_289 = 2131165886;

    public static final int account_land_dp_290 = 2131165888;

    public static final int account_land_dp_291 = 2131165889;

    public static final int account_land_dp_292 = 2131165890;

    public static final int account_land_dp_293 = 2131165891;

    public static final int account_land_dp_294 = 2131165892;

    public static final int account_land_dp_295 = 2131165893;

    public static final int account_land_dp_296 = 2131165894;

    public static final int account_land_dp_297 = 2131165895;

    public static final int account_land_dp_298 = 2131165896;

    public static final int account_land_dp_299 = 2131165897;

    /**
     * account_land_dp_300 holds 2131165901, after account_land_dp_30 (2131165900).
     */
    public static final int account_land_dp_300 = 2131165901;

    public static final int account_land_dp_301 = 2131165902;

    public static final int account_land_dp_302 = 2131165903;

    public static final int account_land_dp_303 = 2131165904;

    public static final int account_land_dp_304 = 2131165905;

    public static final int account_land_dp_305 = 2131165906;

    public static final int account_land_dp_306 = 2131165907;

    public static final int account_land_dp_307 = 2131165908;

    public static final int account_land_dp_308 = 2131165909;

    public static final int account_land_dp_309 = 2131165910;

    public static final int account_land_dp_310 = 2131165912;

    public static final int account_land_dp_311 = 2131165913;

    public static final int account_land_dp_312 = 2131165914;

    public static final int account_land_dp_313 = 2131165915;

    public static final int account_land_dp_314 = 2131165916;

    public static final int account_land_dp_315 = 2131165917;

    public static final int account_land_dp_316 = 2131165918;

    public static final int account_land_dp_317 = 2131165919;

    public static final int account_land_dp_318 = 2131165920;

    public static final int account_land_dp_319 = 2131165921;

    /**
     * account_land_dp_320 is 2131165923, one above account_land_dp_32 (2131165922).
     */
    public static final int account_land_dp_320 = 2131165923;

    public static final int account_land_dp_321 = 2131165924;

    public static final int account_land_dp_322 = 2131165925;

    public static final int account_land_dp_323 = 2131165926;

    public static final int account_land_dp_324 = 2131165927;

    public static final int account_land_dp_325 = 2131165928;

    public static final int account_land_dp_326 = 2131165929;

    public static final int account_land_dp_327 = 2131165930;

    public static final int account_land_dp_328 = 2131165931;

    public static final int account_land_dp_329 = 2131165932;

    public static final int account_land_dp_330 = 2131165934;

    public static final int account_land_dp_331 = 2131165935;

    public static final int account_land_dp_332 = 2131165936;

    public static final int account_land_dp_333 = 2131165937;

    public static final int account_land_dp_334 = 2131165938;

    public static final int account_land_dp_335 = 2131165939;

    public static final int account_land_dp_336 = 2131165940;

    public static final int account_land_dp_337 = 2131165941;

    public static final int account_land_dp_338 = 2131165942;

    public static final int account_land_dp_339 = 2131165943;

    public static final int account_land_dp_340 = 2131165945;

    public static final int account_land_dp_341 = 2131165946;

    public static final int account_land_dp_342 = 2131165947;

    public static final int account_land_dp_343 = 2131165948;

    public static final int account_land_dp_344 = 2131165949;

    public static final int account_land_dp_345 = 2131165950;

    public static final int account_land_dp_346 = 2131165951;

    public static final int account_land_dp_347 = 2131165952;

    public static final int account_land_dp_348 = 2131165953;

    public static final int account_land_dp_349 = 2131165954;

    public static final int account_land_dp_350 = 2131165956;

    public static final int account_land_dp_351 = 2131165957;

    public static final int account_land_dp_352 = 2131165958;

    public static final int account_land_dp_353 = 2131165959;

    public static final int account_land_dp_354 = 2131165960;

    public static final int account_land_dp_355 = 2131165961;

    public static final int account_land_dp_356 = 2131165962;

    public static final int account_land_dp_357 = 2131165963;

    public static final int account_land_dp_358 = 2131165964;

    public static final int account_land_dp_359 = 2131165965;

    /**
     * account_land_dp_360 holds 2131165967, and account_land_dp_365 comes next at 2131165968.
     */
    public static final int account_land_dp_360 = 2131165967;

    public static final int account_land_dp_365 = 2131165968;

    public static final int account_land_dp_370 = 2131165970;

    public static final int account_land_dp_375 = 2131165971;

    /**
     * account_land_dp_400 is 2131165977, between account_land_dp_40 and account_land_dp_41.
     */
    public static final int account_land_dp_400 = 2131165977;

    public static final int account_land_dp_410 = 2131165979;

    public static final int account_land_dp_422 = 2131165981;

    public static final int account_land_dp_472 = 2131165987;

    public static final int account_land_dp_500 = 2131165993;

    public static final int account_land_dp_600 = 2131166005;

    public static final int account_land_dp_640 = 2131166010;

    /**
     * account_land_dp_720 holds 2131166020, 392 above account_dp_720 (2131165628).
     */
    public static final int account_land_dp_720 = 2131166020;

    /**
     * account_land_dp_m_1 is 2131166051, 392 above account_dp_m_1 (2131165659). It is positive
     * like every other value here.
     */
    public static final int account_land_dp_m_1 = 2131166051;

    public static final int account_land_dp_m_2 = 2131166054;

    public static final int account_land_dp_m_5 = 2131166057;

    /**
     * account_land_dp_m_8 holds 2131166059, the highest value among the account_land_dp_ fields.
     */
    public static final int account_land_dp_m_8 = 2131166059;

    /**
     * account_land_dp_m_10 is 2131166052 and so sorts before account_land_dp_m_2 (2131166054),
     * just as in the account_dp_m_ group.
     */
    public static final int account_land_dp_m_10 = 2131166052;

    public static final int account_land_dp_m_12 = 2131166053;

    public static final int account_land_dp_m_20 = 2131166055;

    public static final int account_land_dp_m_30 = 2131166056;

    public static final int account_land_dp_m_60 = 2131166058;

    /**
     * account_land_sp_10 holds 2131166060, one above account_land_dp_m_8 (2131166059). The
     * account_land_sp_ fields sit under the same header as the account_land_dp_ fields, not under
     * the header that introduces account_sp_.
     */
    public static final int account_land_sp_10 = 2131166060;

    public static final int account_land_sp_11 = 2131166061;

    public static final int account_land_sp_12 = 2131166062;

    public static final int account_land_sp_13 = 2131166063;

    public static final int account_land_sp_14 = 2131166064;

    public static final int account_land_sp_15 = 2131166065;

    public static final int account_land_sp_16 = 2131166066;

    public static final int account_land_sp_17 = 2131166067;

    public static final int account_land_sp_18 = 2131166068;

    public static final int account_land_sp_19 = 2131166069;

    public static final int account_land_sp_20 = 2131166070;

    /**
     * account_land_sp_10 through account_land_sp_26 take the seventeen consecutive values
     * 2131166060 to 2131166076. Here account_land_sp_21 is 2131166071.
     */
    public static final int account_land_sp_21 = 2131166071;

    public static final int account_land_sp_22 = 2131166072;

    public static final int account_land_sp_23 = 2131166073;

    public static final int account_land_sp_24 = 2131166074;

    public static final int account_land_sp_25 = 2131166075;

    public static final int account_land_sp_26 = 2131166076;

    /**
     * Above 26 the names step by two, yet the values stay consecutive: account_land_sp_26 is
     * 2131166076, account_land_sp_28 is 2131166077 and account_land_sp_30 is 2131166078.
     */
    public static final int account_land_sp_28 = 2131166077;

    public static final int account_land_sp_30 = 2131166078;

    public static final int account_land_sp_32 = 2131166079;

    public static final int account_land_sp_34 = 2131166080;

    public static final int account_land_sp_36 = 2131166081;

    public static final int account_land_sp_38 = 2131166082;

    public static final int account_land_sp_40 = 2131166083;

    public static final int account_land_sp_42 = 2131166084;

    /**
     * account_land_sp_48 holds 2131166085, one above account_land_sp_42 (2131166084), even though
     * the names jump by six.
     */
    public static final int account_land_sp_48 = 2131166085;

    /**
     * account_land_sp_6 is 2131166086, right after account_land_sp_48. The small sizes come last
     * in both declaration and value order.
     */
    public static final int account_land_sp_6 = 2131166086;

    public static final int account_land_sp_7 = 2131166087;

    public static final int account_land_sp_8 = 2131166088;

    /**
     * account_land_sp_9 holds 2131166089, and account_sp_10 takes the next value, 2131166090. The
     * account_land_sp_ group therefore has thirty fields on 2131166060 to 2131166089.
     */
    public static final int account_land_sp_9 = 2131166089;

    /*****************************
     * 字号值
     *****************************/
    public static final int account_sp_10 = 2131166090;

    /**
     * account_sp_11 is 2131166091, thirty above account_land_sp_11 (2131166061). The same
     * thirty-value gap holds between account_sp_10 and account_land_sp_10.
     */
    public static final int account_sp_11 = 2131166091;

    public static final int account_sp_12 = 2131166092;

    public static final int account_sp_13 = 2131166093;

    public static final int account_sp_14 = 2131166094;

    public static final int account_sp_15 = 2131166095;

    public static final int account_sp_16 = 2131166096;

    public static final int account_sp_17 = 2131166097;

    public static final int account_sp_18 = 2131166098;

    public static final int account_sp_19 = 2131166099;

    /**
     * account_sp_20 holds 2131166100, closing the run from account_sp_10 to account_sp_20 on
     * eleven consecutive values.
     */
    public static final int account_sp_20 = 2131166100;

    public static final int account_sp_21 = 2131166101;

    public static final int account_sp_22 = 2131166102;

    public static final int account_sp_23 = 2131166103;

    public static final int account_sp_24 = 2131166104;

    public static final int account_sp_25 = 2131166105;

    public static final int account_sp_26 = 2131166106;

    /**
     * account_sp_28 is 2131166107, one above account_sp_26 (2131166106). As in the
     * account_land_sp_ group, names above 26 step by two while values step by one.
     */
    public static final int account_sp_28 = 2131166107;

    public static final int account_sp_30 = 2131166108;

    public static final int account_sp_32 = 2131166109;

    public static final int account_sp_34 = 2131166110;

    public static final int account_sp_36 = 2131166111;

    public static final int account_sp_38 = 2131166112;

    public static final int account_sp_40 = 2131166113;

    public static final int account_sp_42 = 2131166114;

    /**
     * account_sp_48 holds 2131166115, one above account_sp_42 (2131166114).
     */
    public static final int account_sp_48 = 2131166115;

    /**
     * account_sp_6 is 2131166116, right after account_sp_48, so the single-digit sizes come last
     * here as well.
     */
    public static final int account_sp_6 = 2131166116;

    public static final int account_sp_7 = 2131166117;

    public static final int account_sp_8 = 2131166118;

    /**
     * account_sp_9 holds 2131166119, the highest value in the class. The account_sp_ group, like
     * the account_land_sp_ group, has thirty fields, on 2131166090 to 2131166119.
     */
    public static final int account_sp_9 = 2131166119;

}
