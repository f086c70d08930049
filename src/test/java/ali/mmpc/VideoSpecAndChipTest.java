package ali.mmpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ali.mmpc.avengine.video.VideoCapability;
import ali.mmpc.avengine.video.VideoCapabilityUtils;
import ali.mmpc.avengine.video.VideoEncoderType;
import ali.mmpc.avengine.video.VideoFrameRateType;
import ali.mmpc.avengine.video.VideoFrameType;
import ali.mmpc.avengine.video.VideoSpec;
import ali.mmpc.avengine.video.VideoSpecTable;
import ali.mmpc.avengine.video.cpuchip.CpuChip;
import ali.mmpc.avengine.video.cpuchip.CpuChipFactory;
import ali.mmpc.avengine.video.cpuchip.CpuChipProxy;
import ali.mmpc.avengine.video.cpuchip.CpuChipType;
import ali.mmpc.avengine.video.cpuchip.impl.RealTek1195;
import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.interfaces.P2PSettings;
import ali.mmpc.util.MmpcUtils;
import ali.mmpc.util.NetState;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSpecAndChipTest {
    @Test
    public void callVideoSpecIsTheSmallerOfBothSides() {
        VideoSpec phoneOn3g = VideoSpecTable.getVideoSpec(NetState.NET_3G, ConferenceClientType.PHONE);
        assertEquals(VideoFrameType.w270p, phoneOn3g.frameType);
        assertSame(VideoSpec.defaultVideoSpec, VideoSpecTable.getVideoSpec(NetState.NET_2G, ConferenceClientType.TV));

        P2PSettings settings = P2PSettings.getInstance();
        settings.setSelfConferenceClientType(ConferenceClientType.TV);
        settings.setSelfNetState(NetState.NET_ETHERNET);
        settings.setPeerConferenceClientType(ConferenceClientType.PHONE);
        settings.setPeerNetState(NetState.NET_WIFI);
        settings.setVideoSpec();
        assertEquals(VideoFrameType.w360p, settings.getVideoFrameType());
        assertEquals(VideoFrameRateType.fps10, settings.getVideoFrameRateType());
        P2PSettings.destory();
    }

    @Test
    public void aTvOnAChipThatCantEncodeHdOffersHardwareH264BelowHd() {
        List<String> build = MmpcUtils.getSystemBuildProperties();
        build.add("ro.yunos.product.chip=softwinners_a31s");
        CpuChipProxy.deRegisterExtenalCpuChip();
        P2PSettings.getInstance().setSelfConferenceClientType(ConferenceClientType.TV);
        try {
            assertTrue(VideoCapabilityUtils.blackListNotSupportHDVideoEncoding());
            VideoCapability h264 = VideoCapabilityUtils.getEncoderCapablity().get(0);
            assertEquals(VideoEncoderType.h264, h264.getEncoderType());
            assertEquals(VideoFrameType.w360p, h264.getFrameType());
        } finally {
            build.remove(build.size() - 1);
            CpuChipProxy.deRegisterExtenalCpuChip();
            P2PSettings.destory();
        }
    }

    @Test
    public void chipIsTheRegisteredOneElseTheDetectedOne() {
        assertTrue(CpuChipFactory.createCpuChip(CpuChipType.realtek1195) instanceof RealTek1195);
        CpuChip detected = CpuChipProxy.getCpuChip();
        CpuChip external = CpuChipFactory.createCpuChip(CpuChipType.realtek1195);
        CpuChipProxy.registerExtenalCpuChip(external);
        assertSame(external, CpuChipProxy.getCpuChip());
        CpuChipProxy.deRegisterExtenalCpuChip();
        assertEquals(detected.getClass(), CpuChipProxy.getCpuChip().getClass());
    }
}
