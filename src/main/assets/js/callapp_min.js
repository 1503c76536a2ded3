/*
 * Loaded into each page by BrowserChromeClient as a "javascript:" URL, which drops line breaks:
 * use block comments only and end every statement with a semicolon.
 */

/* Called after each page load: the page can see that the app bridge (window.android) is ready. */
function app_init() {
    window.appReady = true;
}

/* Reads a blob: URL and hands it to the app as a data: URL (android.getBase64FromBlobData). */
function app_send(blobUrl) {
    var xhr = new XMLHttpRequest();
    xhr.open('GET', blobUrl, true);
    xhr.responseType = 'blob';
    xhr.onload = function () {
        if (this.status !== 200) {
            return;
        }
        var reader = new FileReader();
        reader.onload = function () {
            android.getBase64FromBlobData(reader.result);
        };
        reader.readAsDataURL(this.response);
    };
    xhr.send();
}
