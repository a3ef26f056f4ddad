/*
 * Holds a fixed table that maps setting keys to integer ids, filled once in the constructor. Most
 * keys carry a group prefix and a hyphen, as in "DebugIds-debug_level", and one set of bare
 * feature keys has no prefix. findId and getId read the same map and differ only on a miss: findId
 * returns -1, while getId throws MissingEntryException. destroy empties the map and nothing
 * refills it, so every lookup after it misses.
 */
package valnorel;

import java.util.HashMap;

public class IdRegistry {

    /**
     * HashMap matches keys exactly and by case, so "debugids-debug_level" finds nothing, and
     * neither does a key without its prefix.
     */
    private final HashMap<String, Integer> ids = new HashMap<>();

    /**
     * Every stored id is positive, from 101 to 2823, so the -1 that findId returns on a miss never
     * clashes with a real id. In this table each prefix keeps its ids inside one block of a
     * hundred; for example, DebugIds use 1301–1314 and CertActivationIds use 2801–2823. Insertion
     * order has no effect on lookups. A later put with a key that is already present replaces its
     * value.
     */
    public IdRegistry() {
        // Bare feature keys take 2301–2330, and "call_transfer" resolves to 2301. These are the
        // only keys that resolve without a prefix.
        ids.put("call_transfer", 2301);
        ids.put("unattended_call_transfer", 2303);
        ids.put("attended_call_transfer", 2302);
        ids.put("conference", 2304);
        ids.put("sip_tcp_tls", 2305);
        ids.put("zrtp", 2306);
        ids.put("srtp", 2307);
        ids.put("presence", 2308);
        ids.put("codec_wideband", 2309);
        ids.put("video", 2310);
        ids.put("video_conference_call", 2311);
        ids.put("chat", 2312);
        ids.put("auto_answer", 2313);
        ids.put("limit_call_count", 2314);
        ids.put("colors_customization", 2315);
        ids.put("custom_colors", 2316);
        ids.put("account_balance", 2317);
        ids.put("account_call_rate", 2318);
        ids.put("call_recording", 2319);
        // Entries need not be in numeric order: "iax" (2321) is put before "sip" (2320), and each
        // still resolves to its own id.
        ids.put("iax", 2321);
        ids.put("sip", 2320);
        ids.put("msrp", 2322);
        ids.put("msrp_file_transfer", 2323);
        ids.put("provision", 2324);
        ids.put("reprovision", 2325);
        ids.put("direct_dialing", 2326);
        ids.put("push_notifications", 2327);
        ids.put("call_through", 2328);
        ids.put("mwi", 2329);
        ids.put("qos_dscp", 2330);

        // EnabledFeaturesIds run without gaps from 1701 to 1733.
        // getId("EnabledFeaturesIds-enable_chat") returns 1712, while getId("chat") returns 2312,
        // because the prefixed and bare keys hold separate ids.
        ids.put("EnabledFeaturesIds-enable_call_transfer", 1701);
        ids.put("EnabledFeaturesIds-enable_attended_call_transfer", 1702);
        ids.put("EnabledFeaturesIds-enable_unattended_call_transfer", 1703);
        ids.put("EnabledFeaturesIds-enable_conference_call", 1704);
        ids.put("EnabledFeaturesIds-enable_tls", 1705);
        ids.put("EnabledFeaturesIds-enable_zrtp", 1706);
        ids.put("EnabledFeaturesIds-enable_srtp", 1707);
        ids.put("EnabledFeaturesIds-enable_presence", 1708);
        ids.put("EnabledFeaturesIds-enable_wideband_codecs", 1709);
        ids.put("EnabledFeaturesIds-enable_video", 1710);
        ids.put("EnabledFeaturesIds-enable_video_conference_call", 1711);
        ids.put("EnabledFeaturesIds-enable_chat", 1712);
        ids.put("EnabledFeaturesIds-enable_auto_answer", 1713);
        ids.put("EnabledFeaturesIds-limit_call_count", 1714);
        ids.put("EnabledFeaturesIds-enable_customization", 1715);
        ids.put("EnabledFeaturesIds-enable_provisioning_balance", 1716);
        ids.put("EnabledFeaturesIds-enable_provisioning_rate", 1717);
        ids.put("EnabledFeaturesIds-enable_call_recording", 1718);
        ids.put("EnabledFeaturesIds-enable_sip", 1719);
        ids.put("EnabledFeaturesIds-enable_iax", 1720);
        ids.put("EnabledFeaturesIds-enable_msrp", 1721);
        ids.put("EnabledFeaturesIds-enable_msrp_file_transfer", 1722);
        ids.put("EnabledFeaturesIds-enable_provisioning", 1723);
        ids.put("EnabledFeaturesIds-enable_reprovisioning", 1724);
        ids.put("EnabledFeaturesIds-enable_accept_unknown_calls", 1725);
        ids.put("EnabledFeaturesIds-enable_change_colors_option", 1726);
        ids.put("EnabledFeaturesIds-enable_push", 1727);
        ids.put("EnabledFeaturesIds-enable_call_through", 1728);
        ids.put("EnabledFeaturesIds-enable_mwi", 1729);
        ids.put("EnabledFeaturesIds-enable_qos_dscp", 1730);
        ids.put("EnabledFeaturesIds-enable_combo_subscription", 1731);
        ids.put("EnabledFeaturesIds-available_combo_subscription", 1732);
        ids.put("EnabledFeaturesIds-enable_call_log_presence", 1733);

        // CompanyInfoValuesIds hold 1002–1008, and no key maps to 1001.
        ids.put("CompanyInfoValuesIds-home_folder", 1002);
        ids.put("CompanyInfoValuesIds-google_project_id", 1003);
        ids.put("CompanyInfoValuesIds-e_mail_contact", 1004);
        ids.put("CompanyInfoValuesIds-company_url", 1005);
        ids.put("CompanyInfoValuesIds-company_name", 1006);
        ids.put("CompanyInfoValuesIds-facebook_url", 1007);
        ids.put("CompanyInfoValuesIds-twitter_url", 1008);

        // ColorsIds hold 901–905 and 907–911, and no key maps to 906.
        ids.put("ColorsIds-default_theme_id", 901);
        ids.put("ColorsIds-config_primary_light", 902);
        ids.put("ColorsIds-config_primary_dark", 903);
        ids.put("ColorsIds-config_secondary_light", 904);
        ids.put("ColorsIds-config_secondary_dark", 905);
        // A key resolves the same wherever it is put, so these two resolve to 1904 and 1905,
        // within the FirstLaunchIds block of 1901–1905.
        ids.put("FirstLaunchIds-base_provisioning_url", 1904);
        ids.put("FirstLaunchIds-provisioning_version", 1905);
        ids.put("ColorsIds-config_foreground", 907);
        ids.put("ColorsIds-config_background", 908);
        ids.put("ColorsIds-config_foreground_text", 909);
        ids.put("ColorsIds-config_background_text", 910);
        ids.put("ColorsIds-config_highlight", 911);

        // findId("DebugIds-debug_level") yields 1304. findId("debug_level") yields -1 because the
        // prefix is part of the key.
        ids.put("DebugIds-send_debug_log_on_user_removal", 1301);
        ids.put("DebugIds-send_debug_mail", 1302);
        ids.put("DebugIds-enable_library_logger_to_file", 1303);
        ids.put("DebugIds-debug_level", 1304);
        ids.put("DebugIds-enable_log_to_file", 1305);
        ids.put("DebugIds-allow_phrase_unlock_debug_mode", 1306);
        ids.put("DebugIds-phrase_to_unlock_debug_mode", 1307);
        ids.put("DebugIds-enable_detailed_errors", 1309);
        ids.put("DebugIds-native_crash_email_destination_address", 1310);
        ids.put("DebugIds-debug_email_destination_address", 1311);
        ids.put("DebugIds-debug_log_file_length_limit", 1308);
        ids.put("DebugIds-use_google_analytics", 1312);
        ids.put("DebugIds-flush_app_log_on_every_message", 1313);
        ids.put("DebugIds-enable_crash_sound", 1314);

        // AccountIds hold the lowest ids in the table, 101–107.
        ids.put("AccountIds-account_recorder_always_delete", 101);
        ids.put("AccountIds-account_limit", 102);
        ids.put("AccountIds-remove_account_editing", 103);
        ids.put("AccountIds-enable_account_selection_dialog", 104);
        ids.put("AccountIds-use_username_as_account_name", 105);
        ids.put("AccountIds-use_username_as_authentication_user", 106);
        ids.put("AccountIds-lock_host_field", 107);

        // PurchaseIds take 2401–2409.
        ids.put("PurchaseIds-purchase_type", 2401);
        ids.put("PurchaseIds-available_in_app_products", 2402);
        ids.put("PurchaseIds-prepaid_limited_codec_unlock", 2403);
        ids.put("PurchaseIds-prepaid_limited_customer_sid", 2404);
        ids.put("PurchaseIds-in_app_billing_signature_base_64", 2405);
        ids.put("PurchaseIds-allow_phrase_unlock_valnorel_gold", 2406);
        ids.put("PurchaseIds-phrase_to_unlock_valnorel_gold", 2407);
        ids.put("PurchaseIds-in_app_purchase_enabled", 2408);
        ids.put("PurchaseIds-available_products_for_activation_list", 2409);
        ids.put("CertIds-cert_limited_version", 801);
        ids.put("CertIds-cert_certificate", 802);
        ids.put("CertIds-cert_server_password", 804);
        ids.put("CertIds-cert_server_username", 803);
        ids.put("CertIds-cert_server_version", 805);
        ids.put("CertIds-cert_activation_condition", 806);
        ids.put("CertIds-cert_server_check_interval", 806);
        // CertActivationIds run without gaps from 2801 to 2823. The last of them, 2823, is the
        // highest id stored.
        ids.put("CertActivationIds-cert_enable_feature_none", 2801);
        ids.put("CertActivationIds-cert_enable_feature_all", 2802);
        ids.put("CertActivationIds-cert_enable_feature_encryption", 2803);
        ids.put("CertActivationIds-cert_enable_feature_video_calls", 2804);
        ids.put("CertActivationIds-cert_enable_feature_chat", 2805);
        ids.put("CertActivationIds-cert_enable_feature_call_transfer", 2806);
        ids.put("CertActivationIds-cert_enable_feature_call_conference", 2807);
        ids.put("CertActivationIds-cert_enable_feature_wideband_codes", 2808);
        ids.put("CertActivationIds-cert_enable_feature_h264", 2809);
        ids.put("CertActivationIds-cert_enable_feature_g729", 2810);
        ids.put("CertActivationIds-cert_enable_feature_call_recording", 2811);
        ids.put("CertActivationIds-cert_enable_feature_presence", 2812);
        ids.put("CertActivationIds-perform_activation_on_application_startup", 2813);
        ids.put("CertActivationIds-perform_activation_on_successful_provisioning", 2814);
        ids.put("CertActivationIds-perform_activation_on_successful_account_registration", 2815);
        ids.put("CertActivationIds-exit_on_depleted", 2816);
        ids.put("CertActivationIds-exit_on_failure", 2817);
        ids.put("CertActivationIds-disabled_features_remove_from_ui", 2818);
        ids.put("CertActivationIds-disabled_features_prevent_use", 2819);
        ids.put("CertActivationIds-repeat_activation_on_every_application_start", 2820);
        ids.put("CertActivationIds-cert_enable_feature_push", 2821);
        ids.put("CertActivationIds-cert_enable_feature_auto_answer", 2822);
        ids.put("CertActivationIds-cert_enable_feature_call_waiting", 2823);

        // DialogsAndScreensIds use 1601, 1602 and 1604–1606, so no key resolves to 1603.
        ids.put("DialogsAndScreensIds-show_new_updates_dialog", 1601);
        ids.put("DialogsAndScreensIds-show_audio_quality_dialog", 1602);
        ids.put("DialogsAndScreensIds-show_rating_dialog", 1604);
        ids.put("DialogsAndScreensIds-show_privacy_policy_screen", 1605);
        ids.put("DialogsAndScreensIds-show_initial_login_screen", 1606);
        // ExpirationIds hold only 1801 and 1802.
        ids.put("ExpirationIds-time_limited_version", 1801);
        ids.put("ExpirationIds-time_limited_version_expire_date", 1802);
        // FirstLaunchIds fill 1901–1905.
        ids.put("FirstLaunchIds-start_first_launch_activity", 1901);
        ids.put("FirstLaunchIds-start_first_launch_every_time", 1902);
        ids.put("FirstLaunchIds-first_launch_on_app_start", 1903);
        ids.put("FirstLaunchIds-base_provisioning_url", 1904);
        ids.put("FirstLaunchIds-provisioning_version", 1905);
        // PreferencesIds start at 2203, and no key maps to 2201 or 2202.
        ids.put("PreferencesIds-redirect_to_premium_features_from_codec", 2203);
        ids.put("PreferencesIds-use_default_label_for_premium_section", 2204);
        // QrIds take 2501–2507.
        ids.put("QrIds-qr_url_scheme", 2501);
        ids.put("QrIds-predefined_qr_customer_sid", 2502);
        ids.put("QrIds-valnorel_test_qr_customer_sid", 2503);
        ids.put("QrIds-qr_id_length", 2504);
        ids.put("QrIds-check_qr_id_length", 2505);
        ids.put("QrIds-show_qr_button_in_search_field", 2506);
        ids.put("QrIds-qr_code_url", 2507);
        // DefaultValuesIds take 1401–1410.
        ids.put("DefaultValuesIds-default_sample_rate", 1401);
        ids.put("DefaultValuesIds-constant_subscribe_seconds", 1402);
        ids.put("DefaultValuesIds-valnorel_provisioning_url", 1403);
        ids.put("DefaultValuesIds-valnorel_provisioning_url_params", 1404);
        ids.put("DefaultValuesIds-rtp_session_name", 1405);
        ids.put("DefaultValuesIds-rtp_username", 1406);
        ids.put("DefaultValuesIds-rule_phone_number_length", 1407);
        ids.put("DefaultValuesIds-rule_phone_number_prefix", 1408);
        ids.put("DefaultValuesIds-audio_driver_restart_delay_in_ms", 1409);
        ids.put("DefaultValuesIds-call_through_base_url", 1410);
        // PhoneBehaviourIds take 2101–2111.
        ids.put("PhoneBehaviourIds-enable_poll_events_service_start_on_screen_start", 2101);
        ids.put("PhoneBehaviourIds-enable_poll_event_service_start_on_network_change", 2102);
        ids.put("PhoneBehaviourIds-enable_reliable_provisional", 2103);
        ids.put("PhoneBehaviourIds-enable_sip_header_dump", 2104);
        ids.put("PhoneBehaviourIds-enable_reload_accounts_intent", 2105);
        ids.put("PhoneBehaviourIds-enable_user_binding_param", 2106);
        ids.put("PhoneBehaviourIds-enable_user_header_adding", 2107);
        ids.put("PhoneBehaviourIds-enable_restart_audio_driver", 2108);
        ids.put("PhoneBehaviourIds-enable_global_push_settings", 2109);
        ids.put("PhoneBehaviourIds-enable_background_statistics", 2110);
        ids.put("PhoneBehaviourIds-enable_private_ip_check_for_push", 2111);
        // AppBehaviourIds take 401–412.
        ids.put("AppBehaviourIds-go_to_gsm", 401);
        ids.put("AppBehaviourIds-use_global_ringtone", 402);
        ids.put("AppBehaviourIds-write_in_call_logs", 403);
        ids.put("AppBehaviourIds-recipient_limit", 404);
        ids.put("AppBehaviourIds-read_call_log_permission", 405);
        ids.put("AppBehaviourIds-use_default_currency_for_balance", 406);
        ids.put("AppBehaviourIds-use_custom_font", 407);
        ids.put("AppBehaviourIds-config_editor_field_order_primary", 408);
        ids.put("AppBehaviourIds-use_phone_number_rule", 409);
        ids.put("AppBehaviourIds-use_custom_push", 410);
        ids.put("AppBehaviourIds-enable_anr_watchdog", 411);
        ids.put("AppBehaviourIds-server_lock", 412);
        // UiBehaviourIds take 2601–2608.
        ids.put("UiBehaviourIds-show_missed_calls_notification", 2601);
        ids.put("UiBehaviourIds-show_incoming_call_send_message", 2602);
        ids.put("UiBehaviourIds-enable_valnorel_widget", 2603);
        ids.put("UiBehaviourIds-hide_in_chat_bar_options", 2604);
        ids.put("UiBehaviourIds-hide_frequently_called_contacts", 2605);
        ids.put("UiBehaviourIds-show_banner", 2606);
        ids.put("UiBehaviourIds-show_clear_test_purchases_button", 2607);
        ids.put("UiBehaviourIds-show_push_private_ip_check_toast", 2608);
        // AccountPrefDefaultsIds fill 201–241 without gaps, plus 290 for the prototype key, which
        // sits outside that run. getId("AccountPrefDefaultsIds-prototype") returns 290, and
        // entries 241 and 238–240 are put out of numeric order without effect on lookups.
        ids.put("AccountPrefDefaultsIds-prototype", 290);
        ids.put("AccountPrefDefaultsIds-host_def_val", 201);
        ids.put("AccountPrefDefaultsIds-authentication_user_default", 202);
        ids.put("AccountPrefDefaultsIds-outbound_proxy_default", 203);
        ids.put("AccountPrefDefaultsIds-caller_id_default", 204);
        ids.put("AccountPrefDefaultsIds-voice_mail_extension_default", 205);
        ids.put("AccountPrefDefaultsIds-ringtone_default", 206);
        ids.put("AccountPrefDefaultsIds-enable_subscribe_presence_default", 207);
        ids.put("AccountPrefDefaultsIds-enable_publish_presence_default", 241);
        ids.put("AccountPrefDefaultsIds-enable_on_start_default", 208);
        ids.put("AccountPrefDefaultsIds-enable_specific_codec_setup_default", 209);
        ids.put("AccountPrefDefaultsIds-enable_zrtp_default", 210);
        ids.put("AccountPrefDefaultsIds-enable_srtp_default", 211);
        ids.put("AccountPrefDefaultsIds-enable_strip_dial_characters_default", 212);
        ids.put("AccountPrefDefaultsIds-characters_to_strip_default", 213);
        ids.put("AccountPrefDefaultsIds-enable_number_rewriting_default", 214);
        ids.put("AccountPrefDefaultsIds-number_rewriting_country_default", 215);
        ids.put("AccountPrefDefaultsIds-number_rewriting_prefix_default", 216);
        ids.put("AccountPrefDefaultsIds-enable_user_preconditions_default", 217);
        ids.put("AccountPrefDefaultsIds-enable_subscribe_for_register_default", 218);
        ids.put("AccountPrefDefaultsIds-enable_video_fmtp_default", 219);
        ids.put("AccountPrefDefaultsIds-registration_expiry_time_default", 220);
        ids.put("AccountPrefDefaultsIds-registration_expiry_time_tcp_default", 221);
        ids.put("AccountPrefDefaultsIds-keep_alive_time_out_default", 222);
        ids.put("AccountPrefDefaultsIds-keep_alive_custom_interval_default", 223);
        ids.put("AccountPrefDefaultsIds-enable_rtp_proxy_default", 224);
        ids.put("AccountPrefDefaultsIds-enable_push_default", 225);
        ids.put("AccountPrefDefaultsIds-transport_type_default", 226);
        ids.put("AccountPrefDefaultsIds-enable_ipv6_default", 227);
        ids.put("AccountPrefDefaultsIds-enable_stun_default", 228);
        ids.put("AccountPrefDefaultsIds-stun_server_default", 229);
        ids.put("AccountPrefDefaultsIds-stun_port_default", 230);
        ids.put("AccountPrefDefaultsIds-stun_refresh_period_default", 231);
        ids.put("AccountPrefDefaultsIds-enable_rport_for_signalling_default", 232);
        ids.put("AccountPrefDefaultsIds-enable_rport_for_media_default", 233);
        ids.put("AccountPrefDefaultsIds-stun_allow_on_private_address", 238);
        ids.put("AccountPrefDefaultsIds-stun_allow_with_private_server", 239);
        ids.put("AccountPrefDefaultsIds-stun_enable_dns_srv_requests", 240);
        ids.put("AccountPrefDefaultsIds-dtmf_style_default", 234);
        ids.put("AccountPrefDefaultsIds-mwi_subscription_default", 235);
        ids.put("AccountPrefDefaultsIds-keep_alive_value_tcp_default", 236);
        ids.put("AccountPrefDefaultsIds-keep_alive_value_udp_default", 237);
        // AudioPrefDefaultsIds take 501–511.
        ids.put("AudioPrefDefaultsIds-enable_keypad_vibration", 501);
        ids.put("AudioPrefDefaultsIds-enable_keypad_tones", 502);
        ids.put("AudioPrefDefaultsIds-enable_echo_cancellation", 503);
        ids.put("AudioPrefDefaultsIds-enable_automatic_gain_control", 504);
        ids.put("AudioPrefDefaultsIds-enable_noise_suppression", 505);
        ids.put("AudioPrefDefaultsIds-enable_call_vibration", 506);
        ids.put("AudioPrefDefaultsIds-speaker_gain", 507);
        ids.put("AudioPrefDefaultsIds-select_latency_reduction", 508);
        ids.put("AudioPrefDefaultsIds-enable_proximity_sensor", 509);
        ids.put("AudioPrefDefaultsIds-enable_resampler_reduce_cpu_usage", 510);
        ids.put("AudioPrefDefaultsIds-select_audio_driver", 511);
        // VideoPrefDefaultsIds take 2701–2705.
        ids.put("VideoPrefDefaultsIds-always_offer_video", 2701);
        ids.put("VideoPrefDefaultsIds-automatically_enable_speaker_on_video_call", 2702);
        ids.put("VideoPrefDefaultsIds-select_video_size", 2703);
        ids.put("VideoPrefDefaultsIds-select_video_fps", 2704);
        ids.put("VideoPrefDefaultsIds-video_bitrate", 2705);
        // ConnectivityPrefDefaultsIds take 1101–1114. For sip, iax, rtp and tls, a use_random key
        // is followed by a port key with the next id; for example, 1107 is followed by 1108.
        ids.put("ConnectivityPrefDefaultsIds-enable_push", 1101);
        ids.put("ConnectivityPrefDefaultsIds-proxy_protocols", 1102);
        ids.put("ConnectivityPrefDefaultsIds-push_transport", 1103);
        ids.put("ConnectivityPrefDefaultsIds-keep_alive_wifi", 1104);
        ids.put("ConnectivityPrefDefaultsIds-run_in_background", 1106);
        ids.put("ConnectivityPrefDefaultsIds-background_mode", 1105);
        ids.put("ConnectivityPrefDefaultsIds-use_random_sip_port", 1107);
        ids.put("ConnectivityPrefDefaultsIds-port_sip", 1108);
        ids.put("ConnectivityPrefDefaultsIds-use_random_iax_port", 1109);
        ids.put("ConnectivityPrefDefaultsIds-port_iax", 1110);
        ids.put("ConnectivityPrefDefaultsIds-use_random_rtp_port", 1111);
        ids.put("ConnectivityPrefDefaultsIds-port_rtp", 1112);
        ids.put("ConnectivityPrefDefaultsIds-use_random_tls_port", 1113);
        ids.put("ConnectivityPrefDefaultsIds-port_tls", 1114);
        // CallsPrefDefaultsIds take 701–706.
        ids.put("CallsPrefDefaultsIds-auto_answer_incoming_calls", 701);
        ids.put("CallsPrefDefaultsIds-instant_auto_answer", 702);
        ids.put("CallsPrefDefaultsIds-answer_after", 704);
        ids.put("CallsPrefDefaultsIds-keep_settings_after_restart", 703);
        ids.put("CallsPrefDefaultsIds-call_recording", 705);
        ids.put("CallsPrefDefaultsIds-record_all_calls_in_mp3", 706);
        // AdvancedPrefDefaultsIds use 301–304 and 308–313, and nothing maps to 305–307.
        ids.put("AdvancedPrefDefaultsIds-strip_chars", 301);
        ids.put("AdvancedPrefDefaultsIds-start_with_android", 302);
        ids.put("AdvancedPrefDefaultsIds-use_google_analytics", 303);
        ids.put("AdvancedPrefDefaultsIds-show_service_notification", 304);
        ids.put("AdvancedPrefDefaultsIds-run_on_wifi", 308);
        ids.put("AdvancedPrefDefaultsIds-run_on_two_g", 309);
        ids.put("AdvancedPrefDefaultsIds-run_on_three_g", 310);
        ids.put("AdvancedPrefDefaultsIds-run_on_four_g", 311);
        ids.put("AdvancedPrefDefaultsIds-use_only_strong_ciphers", 312);
        ids.put("AdvancedPrefDefaultsIds-security_protocol_suite", 313);
        // DiagnosticsPrefDefaultsIds hold 1501 and 1502. The ContactsPrefDefaultsIds below, 1201
        // and 1202, are the last entries put.
        ids.put("DiagnosticsPrefDefaultsIds-enable_debug_log", 1501);
        ids.put("DiagnosticsPrefDefaultsIds-enable_audio_high_thread_stats", 1502);
        ids.put("ContactsPrefDefaultsIds-contacts_sort_order", 1201);
        ids.put("ContactsPrefDefaultsIds-name_format", 1202);
    }

    /**
     * Returns -1 on any miss, including a null key, which HashMap.get accepts. Because every
     * stored id is positive, a negative result always means the key is absent. Use getId where a
     * missing key should stop the caller.
     */
    public int findId(String key) {
        Integer id = ids.get(key);
        // A null from get means the key is absent, because the map is never given a null value.
        if (id != null) {
            return id;
        }
        return -1;
    }

    /**
     * Throws the unchecked MissingEntryException, so callers need no throws clause. getId("video")
     * returns 2310, while getId("Video") throws with the message "No entry for key - Video".
     */
    public int getId(String key) {
        Integer id = ids.get(key);
        if (id == null) {
            // The key is joined into the message, so a null key shows as "null".
            throw new MissingEntryException("No entry for key - " + key);
        }
        return id;
    }

    /**
     * The constructor is the only place entries are added, so after clearing, every findId returns
     * -1 and every getId throws for this instance. Only a new IdRegistry restores the table.
     */
    public void destroy() {
        ids.clear();
    }
}
