/*
 * Keeps a process-wide set of ids, with each access under the class lock. It also decides whether
 * video may be offered, based on a preference, the account's protocol and a config gate, and scans
 * payload ids for a video codec.
 */
package valnorel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hayo.android.app.R;
import com.valnorel.android.phone.ValnorelApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Ids with a pending video offer, and checks whether video may be offered.
 **/
public final class VideoOffers
{
  private static final Set<String> videoOffers = new HashSet<String>();
  public static synchronized void addVideoOffer(String id)
  {
    videoOffers.add(id);
  }

  public static synchronized boolean hasVideoOffer(String id)
  {
    return videoOffers.contains(id);
  }

  public static synchronized void removeVideoOffer(String id)
  {
    videoOffers.remove(id);
  }

  /**
   * True only if the preference (with a default taken from the configuration) is on, the account
   * found as a user id uses SIP, and the gate is active; a null manager or an unknown account
   * gives false.
   */
  public static boolean isVideoOfferable(int accountId) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance());
    String key = ValnorelApp.getContext().getText(R.string.pref_key_always_offer_video).toString();
    boolean alwaysOfferVideo = prefs.getBoolean(key, Config.getConfiguration().getBoolean(2701));
    AccountManager accountManager = ValnorelApp.getInstance().settingsStore;
    boolean isSipOrDefaultProtocol = false;
    if (accountManager != null) {
      SipAccount sipAccount = accountManager.getAccountByUserId(accountId);
      if (sipAccount != null) {
        isSipOrDefaultProtocol = sipAccount.getAccountConfig().getProtocol().equals(Protocol.PROTO_SIP);
      }
    }
    return alwaysOfferVideo && isSipOrDefaultProtocol && new ConfigFlag2804Gate().isActive();
  }

  /**
   * Returns on the first video payload, e.g. {0, 31} is true because 31 maps to VP8; an empty
   * array gives false.
   */
  static boolean containsVideoCodec(int[] audioCodecIds)
  {
    for (int audioCodecId : audioCodecIds) {
      Message2 codec = codecForPayload(audioCodecId);
      if (isVideoCodec(codec)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Only 30, 31 and 32 map to known codecs; every other id gives CODEC_UNKNOWN, which isVideoCodec
   * rejects.
   */
  private static Message2 codecForPayload(int payloadType) {
    switch (payloadType) {
      case 30:
        return Message2.CODEC_H263_PLUS;
      case 31:
        return Message2.CODEC_VP8;
      case 32:
        return Message2.CODEC_H264;
    }
    return Message2.CODEC_UNKNOWN;
  }

  private static boolean isVideoCodec(Message2 codec) {
    switch (codec) {
      case CODEC_H263_PLUS:
      case CODEC_VP8:
      case CODEC_H264:
        return true;
      default:
          return false;
    }
  }
}
