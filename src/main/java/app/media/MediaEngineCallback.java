/*
 * Media engine callbacks. Key-frame requests for a channel go to av.ave_ViE_SendIFrame and return
 * its result, and each statistics report is checked before a CallStatsData is built from it.
 */
package app.media;

import com.belvalix.mobile.libcommon.bean.CallStatsData;

import app.log.AppLog;

import org.media.engine.Callback;
import org.media.engine.av;

public class MediaEngineCallback extends Callback {

    public static MediaEngineCallback instance = null;

    @Override
    public int requestKeyFrame(int channel) {
        return av.ave_ViE_SendIFrame(channel);
    }

    @Override
    public int updateStats(int channel, int rxPackets, int txPackets, int jitter, int lossRate, int encodeBPS, int decodeBPS) {

        int res = -1;
        do{
            // A report with negative jitter or a loss rate above 100 makes this return -1; any
            // other report returns 0.
            if(jitter<0 || lossRate>100){
                AppLog.d("error stats");
                break;
            }
            new CallStatsData(channel, rxPackets,
                    txPackets, jitter, lossRate, encodeBPS, decodeBPS);

            res = 0;

        }while(false);

        return res;
    }


}
