package com.elrevan.thirdsdk;

import android.text.TextUtils;

import com.elrevan.ElrevanSDK;
import com.elrevan.login.ThirdLoginSdk;
import com.elrevan.thirdsdk.aiyouxi.AiYouXiSdk;
import com.elrevan.thirdsdk.ali.AliUCAloneSdk;
import com.elrevan.thirdsdk.ali.AliUCSdk;
import com.elrevan.thirdsdk.baidu.BaiDuOnline;
import com.elrevan.thirdsdk.baidu.BaiDuSdk;
import com.elrevan.thirdsdk.baiduzhushou.BaiDuZhuShouSdk;
import com.elrevan.thirdsdk.bianwanjia.BianWanJiaSdk;
import com.elrevan.thirdsdk.bilibili.BiLiSdk;
import com.elrevan.thirdsdk.chongchong.ChongChongSDK;
import com.elrevan.thirdsdk.coolpad.KuPaiSdk;
import com.elrevan.thirdsdk.dangle.DangLeSdk;
import com.elrevan.thirdsdk.ggdjw.GGDJWSdk;
import com.elrevan.thirdsdk.guopan.GuoPanSdk;
import com.elrevan.thirdsdk.huawei.HuaWeiSdk;
import com.elrevan.thirdsdk.huluxia.HuLuXiaSdk;
import com.elrevan.thirdsdk.huosu57k.HuoSu_57kSdk;
import com.elrevan.thirdsdk.iqiyi.IQiYiSdk;
import com.elrevan.thirdsdk.jianguo.JianGuoSdk;
import com.elrevan.thirdsdk.jifeng.JiFengSDK;
import com.elrevan.thirdsdk.jifengshijie.JiFengShiJieSdk;
import com.elrevan.thirdsdk.jinli.JinLiOnlineSdk;
import com.elrevan.thirdsdk.jinli.JinLiSdk;
import com.elrevan.thirdsdk.jiuwan.JiuWanSdk;
import com.elrevan.thirdsdk.jule_htc.JuLeSdk;
import com.elrevan.thirdsdk.landie.LanDieSdk;
import com.elrevan.thirdsdk.leishen.LeiShenSdk;
import com.elrevan.thirdsdk.lenovo.LenovoAloneSDK;
import com.elrevan.thirdsdk.lenovo.lenovoThirdSdk;
import com.elrevan.thirdsdk.liantong.LianTongSdk;
import com.elrevan.thirdsdk.ludashi.LuDaShiSdk;
import com.elrevan.thirdsdk.m233.m233Sdk;
import com.elrevan.thirdsdk.m4399.m4399Sdk;
import com.elrevan.thirdsdk.meizu.MeiZuSdkAlone;
import com.elrevan.thirdsdk.meizu.MeiZuSdkOnline;
import com.elrevan.thirdsdk.migu.MiguSdk;
import com.elrevan.thirdsdk.mofang.MoFangSdk;
import com.elrevan.thirdsdk.mumayi.MuMaYiSdk;
import com.elrevan.thirdsdk.muzhiwan.MuZhiWanSdk;
import com.elrevan.thirdsdk.oppo.OppoSdk;
import com.elrevan.thirdsdk.pengyouwan.PengYouWanSdk;
import com.elrevan.thirdsdk.qihoo.QiHooAloneSdk;
import com.elrevan.thirdsdk.qihoo.QiHooSdk360;
import com.elrevan.thirdsdk.qiqile.QiQiLeSdk;
import com.elrevan.thirdsdk.quick.QuickSdk;
import com.elrevan.thirdsdk.samsung.SamSungSdk;
import com.elrevan.thirdsdk.tanwan.TanWan365Sdk;
import com.elrevan.thirdsdk.tencent.TencentAloneSDK;
import com.elrevan.thirdsdk.tencent.TencentOnlineSdk;
import com.elrevan.thirdsdk.tiancheng.TianChengSdk;
import com.elrevan.thirdsdk.tianyuyou.TianYuYouSdk;
import com.elrevan.thirdsdk.tongbutui.TongBuTuiSdk;
import com.elrevan.thirdsdk.ttgame.TTSdk;
import com.elrevan.thirdsdk.vivo.VivoAloneSdk;
import com.elrevan.thirdsdk.vivo.VivoSdk;
import com.elrevan.thirdsdk.wufan.WuFanSdk;
import com.elrevan.thirdsdk.xiaomi.XiaoMiSdk;
import com.elrevan.thirdsdk.yeshen.YeShenSdk;
import com.elrevan.thirdsdk.yingyonghui.YingYongHuiSdk;
import com.elrevan.thirdsdk.yiwan.YiWanSdk;
import com.elrevan.thirdsdk.youyi.YouYiSdk;
import com.elrevan.thirdsdk.zhuoyi.ZhuoYiSdk;

/**
 * Chooses the BaseSdk implementation from the channel id in the init bean.
 */
public class ThirdBaseInit {
    /**
     * Process-wide cache. The first getBase() call fixes the implementation, and later changes to
     * the channel id are ignored.
     */
    static BaseSdk baseSdk;

    /**
     * Lazily creates the channel SDK on first use. This method never returns null, because every
     * path falls back to ThirdLoginSdk.
     */
    public static BaseSdk getBase() {
        if (baseSdk == null) {
            ThirdGo thirdGo = getThirdGo();
            // Each case name must match a channel id string exactly, because getThirdGo() converts
            // the id with ThirdGo.valueOf. Some ids share a class: baiduzs and baidudk share
            // BaiDuSdk, baidudk_online and baiduzs_online share BaiDuOnline, and ali_uc_alone and
            // ali_wdj_alone share AliUCAloneSdk.
            switch (thirdGo) {
                case elrevan:
                    baseSdk = new ThirdLoginSdk();
                    break;
                case ali_uc:
                    baseSdk = new AliUCSdk();
                    break;
                case qihoo360:
                    baseSdk = new QiHooSdk360();
                    break;
                case qihoo360_alone:
                    baseSdk = new QiHooAloneSdk();
                    break;
                case guopan:
                    baseSdk = new GuoPanSdk();
                    break;
                case huosu_57k:
                    baseSdk = new HuoSu_57kSdk();
                    break;
                case jianguo:
                    baseSdk = new JianGuoSdk();
                    break;
                case jifeng:
                    baseSdk = new JiFengSDK();
                    break;
                case htc_jl:
                    baseSdk = new JuLeSdk();
                    break;
                case leishen:
                    baseSdk = new LeiShenSdk();
                    break;
                case pengyouwan:
                    baseSdk = new PengYouWanSdk();
                    break;
                case tcyw:
                    baseSdk = new TianChengSdk();
                    break;
                case tianyuyou:
                    baseSdk = new TianYuYouSdk();
                    break;
                case vivo:
                    baseSdk = new VivoSdk();
                    break;
                case zhuoyi:
                    baseSdk = new ZhuoYiSdk();
                    break;
                case vivo_alone:
                    baseSdk = new VivoAloneSdk();
                    break;
                case youyi:
                    baseSdk = new YouYiSdk();
                    break;
                case yingyongbao_alone:
                    baseSdk = new TencentAloneSDK();
                    break;
                case jinli:
                    baseSdk = new JinLiSdk();
                    break;
                case ali_uc_alone:
                    baseSdk = new AliUCAloneSdk();
                    break;
                case xiaomi:
                    baseSdk = new XiaoMiSdk();
                    break;
                case coolpad:
                    baseSdk = new KuPaiSdk();
                    break;
                case huawei:
                    baseSdk = new HuaWeiSdk();
                    break;
                case qiqile:
                    baseSdk = new QiQiLeSdk();
                    break;
                case yingyonghui:
                    baseSdk = new YingYongHuiSdk();
                    break;
                case oppo:
                    baseSdk = new OppoSdk();
                    break;
                case bianwanjia:
                    baseSdk = new BianWanJiaSdk();
                    break;
                case migu:
                    baseSdk = new MiguSdk();
                    break;
                case xiaowo:
                    baseSdk = new LianTongSdk();
                    break;
                case aiyouxi:
                    baseSdk = new AiYouXiSdk();
                    break;
                case baiduzs:
                case baidudk:
                    baseSdk = new BaiDuSdk();
                    break;
                case lenovo:
                    baseSdk = new lenovoThirdSdk();
                    break;
                case yiwan:
                    baseSdk = new YiWanSdk();
                    break;
                case lenovo_alone:
                    baseSdk = new LenovoAloneSDK();
                    break;
                case m4399:
                    baseSdk = new m4399Sdk();
                    break;
                case m233:
                    baseSdk = new m233Sdk();
                    break;
                case ali_wdj_alone:
                    baseSdk = new AliUCAloneSdk();
                    break;
                case meizu_alone:
                    baseSdk = new MeiZuSdkAlone();
                    break;
                case samsung:
                    baseSdk = new SamSungSdk();
                    break;
                case ggdjw:
                    baseSdk = new GGDJWSdk();
                    break;
                case mumayi:
                    baseSdk = new MuMaYiSdk();
                    break;
                case baidudk_online:
                case baiduzs_online:
                    baseSdk = new BaiDuOnline();
                    break;
                case iqiyi:
                    baseSdk = new IQiYiSdk();
                    break;
                case bilibili:
                    baseSdk = new BiLiSdk();
                    break;
                case tanwan365:
                    baseSdk = new TanWan365Sdk();
                    break;
                case muzhiwan:
                    baseSdk = new MuZhiWanSdk();
                    break;
                case tt_game:
                    baseSdk = new TTSdk();
                    break;
                case mofang:
                    baseSdk = new MoFangSdk();
                    break;
                case jinli_online:
                    baseSdk = new JinLiOnlineSdk();
                    break;
                case yingyongbao_online:
                    baseSdk = new TencentOnlineSdk();
                    break;
                case dangle:
                    baseSdk = new DangLeSdk();
                    break;
                case meizu_online:
                    baseSdk = new MeiZuSdkOnline();
                    break;
                case landie:
                    baseSdk = new LanDieSdk();
                    break;
                case huluxia:
                    baseSdk = new HuLuXiaSdk();
                    break;
                case wufan:
                    baseSdk = new WuFanSdk();
                    break;
                case yeshen:
                    baseSdk = new YeShenSdk();
                    break;
                // ChongChongSDK is built only when the CCPay class can be loaded. Otherwise
                // baseSdk stays null here, and the check after the switch substitutes
                // ThirdLoginSdk.
                case chongchong:
                    try {
                        // 仅在虫虫支付SDK存在时使用
                        if (Class.forName("com.lion.ccpay.sdk.CCPaySdk") != null) {
                            baseSdk = new ChongChongSDK();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case tongbutui:
                    baseSdk = new TongBuTuiSdk();
                    break;
                case luohui:
                    baseSdk = new QuickSdk();
                    break;
                case ludashi:
                    baseSdk = new LuDaShiSdk();
                    break;
                case a9wan:
                    baseSdk = new JiuWanSdk();
                    break;
                case jifengshijie:
                    baseSdk = new JiFengShiJieSdk();
                    break;
                case baiduzhushou:
                    baseSdk = new BaiDuZhuShouSdk();
                    break;
                // Covers enum constants that have no case of their own.
                default:
                    baseSdk = new ThirdLoginSdk();
                    break;
            }
            // Catches the chongchong path that left baseSdk unset, so callers always get an
            // instance.
            if (baseSdk == null) {
                baseSdk = new ThirdLoginSdk();
            }
            return baseSdk;
        } else {
            return baseSdk;
        }
    }

    /**
     * Maps the channel id to a ThirdGo constant and falls back to elrevan. An empty id, an id with
     * no matching constant (valueOf is case-sensitive, so "xiaomi" matches but "XiaoMi" does not),
     * or any exception while reading the init bean all yield elrevan.
     */
    public static ThirdGo getThirdGo() {
        ThirdGo thirdGo;
        try {
            if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())) {
                thirdGo = ThirdGo.valueOf(ElrevanSDK.getInitBean().getChannelId());
            } else {
                thirdGo = ThirdGo.valueOf("elrevan");
            }
        } catch (Exception e) {
            thirdGo = ThirdGo.valueOf("elrevan");
        }
        return thirdGo;
    }
}
