package br.com.selnetro.view

/*
Essa class serve para armazenar temporariamente as configurações
e ter acesso a elas no código 
*/
object configGuild {
    /**
     * Every setting starts empty; empty colors make Color.parseColor throw in FragmentInicio.
     */
    var email = ""
    var senha = ""
    var cnpj = ""
    var lock = ""
    var audio = ""
    var logo = ""
    var backgroundColor = ""
    var backgroundImage = ""
    var text1Color = ""
    var text2Color = ""
    var checkUpdate = true
}
