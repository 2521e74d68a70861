/*
 * Maps each third-party channel key to a numeric index and back, using two static linear scans
 * over values(). The stored index does not follow the constant's ordinal: tianyuyou carries 67
 * while sitting at ordinal 15, so every constant after it has an ordinal one above its index
 * (leishen is ordinal 16, index 15). Because of this, ordinal() or values()[i] does not give the
 * index from the table; only the lookups below do.
 */
package com.elrevan.thirdsdk;

public enum ThirdGo {

    elrevan("elrevan",0),
    tcyw("tcyw",1),
    htc_jl("htc_jl",2),
    vivo("vivo",3),
    ali_uc("ali_uc",4),
    yingyongbao_alone("yingyongbao_alone",5),
    huosu_57k("huosu_57k",6),

    guopan("guopan",7),
    qihu360("qihu360",8),
    zhuoyi("zhuoyi",9),
    pengyouwan("pengyouwan",10),
    liebao("liebao",11),
    jianguo("jianguo",12),
    pianyiwan("pianyiwan",13),
    jifeng("jifeng",14),
    tianyuyou("tianyuyou",67),
    leishen("leishen",15),
    bianwanjia("bianwanjia",16),

    qihoo360("qihoo360",17),
    vivo_alone("vivo_alone",18),

    youyi("youyi",19),
    qihoo360_alone("qihoo360_alone",20),
    jinli("jinli",21),
    ali_uc_alone("ali_uc_alone",22),
    xiaomi("xiaomi",23),
    coolpad("coolpad",24),
    huawei("huawei",25),
    qiqile("qiqile",26),
    yingyonghui("yingyonghui",27),
    oppo("oppo",28),
    migu("migu",29),
    xiaowo("xiaowo",30),
    aiyouxi("aiyouxi",31),
    baiduzs("baiduzs",32),
    baidudk("baidudk",33),

    lenovo("lenovo",34),
    yiwan("yiwan",35),
    lenovo_alone("lenovo_alone",36),

    m4399("m4399",37),
    m233("m233",38),
    ali_wdj_alone("ali_wdj_alone",39),

    meizu_alone("meizu_alone",40),

    samsung("samsung",41),
    ggdjw("ggdjw",42),
    mumayi("mumayi",43),

    baiduzs_online("baiduzs_online",44),
    baidudk_online("baidudk_online",45),
    iqiyi("iqiyi",46),
    bilibili("bilibili",47),
    tanwan365("tanwan365",48),

    muzhiwan("muzhiwan",49),

    tt_game("tt_game",50),

    mofang("mofang",51),

    jinli_online("jinli_online",52),
    yingyongbao_online("yingyongbao_online",53),
    dangle("dangle",54),

    meizu_online("meizu_online",55),

    landie("landie",56),

    huluxia("huluxia",57),
    wufan("wufan",58),
    yeshen("yeshen",59),
    chongchong("chongchong",60),
    tongbutui("tongbutui",61),
    luohui("luohui",62),
    ludashi("ludashi",63),

    a9wan("a9wan",64),
    jifengshijie("jifengshijie",65),

    baiduzhushou("baiduzhushou",66);


    /**
     * Both fields can be changed through the setters below. Each constant is a single shared
     * instance, so a change affects every later lookup in the process, including the static
     * getName(int) and getIndex(String).
     */
    private String name;
    private int index;

    private ThirdGo(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * 通过index获取相应的name
     */

    public static String getName(int index) {
        // Returns the name of the first constant whose stored index matches; for example, 67 gives
        // "tianyuyou". An index that no constant holds, such as 68 or -1, falls through to null.
        for (ThirdGo c : ThirdGo.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    /**
     * Unknown or null names yield 0, which is indistinguishable from elrevan's index.
     */
    public static int getIndex(String name) {
        // The match uses String.equals on each constant's current name, so it is case-sensitive:
        // "Vivo" returns 0, not vivo's 3.
        for (ThirdGo c : ThirdGo.values()) {
            if (c.getName().equals(name)) {
                return c.index;
            }
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
