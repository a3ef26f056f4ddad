/* Injected by the login screen into its own pages (run as one javascript: URL, so block comments
   only): the page's handle on the app's "Android" bridge, announced by the valnorel-android-ready
   event. */
window.valnorelAndroid = {
    provision: function (params) { Android.provision(params || ""); },
    openQrCodeScanner: function (params) { Android.openQrCodeScanner(params || ""); },
    startSMSListener: function (onResult, onSms, onStarted) { Android.startSMSListener(onResult, onSms, onStarted); }
};
document.dispatchEvent(new Event("valnorel-android-ready"));
