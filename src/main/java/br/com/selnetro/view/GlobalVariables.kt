package br.com.selnetro.view

object GlobalVariables {
    var prefixUrl = ""
    /**
     * Built once when the object loads; assigning prefixUrl later leaves baseURL and ocrURL unchanged.
     */
    var baseURL = "https://${prefixUrl}panel.example/"
    var ocrURL = "https://${prefixUrl}ocr.example/"
    var currentVersion = "1.0.9"
}
