package br.com.selnetro.view;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f060021;
        public static int orangebt = 0x7f0602f6;
        public static int white = 0x7f06030d;

        private color() {}
    }

    public static final class drawable {
        public static int bt_confirma_infos = 0x7f08007a;
        public static int bt_count = 0x7f08007b;
        public static int bt_round_cadastro = 0x7f08007c;
        public static int bt_round_cancelar = 0x7f08007d;
        public static int checkbox_checked = 0x7f080086;
        public static int checkbox_selector = 0x7f080087;
        public static int checkbox_unchecked = 0x7f080088;
        public static int custom_key_background = 0x7f080089;
        public static int ic_launcher = 0x7f0800e8;
        public static int ic_launcher_background = 0x7f0800e9;
        public static int ic_launcher_foreground = 0x7f0800ea;
        public static int input_cadastros = 0x7f0800f3;
        public static int logo_porta_home = 0x7f0800f4;
        public static int powered_by = 0x7f08013d;

        private drawable() {}
    }

    public static final class font {
        public static int open_sans_bold = 0x7f090000;
        public static int open_sans_regular = 0x7f090001;

        private font() {}
    }

    public static final class id {
        public static int btCencelarCPF = 0x7f0a0063;
        public static int btCencelarPhone = 0x7f0a0064;
        public static int btConfirmCPF = 0x7f0a0065;
        public static int btConfirmaPhone = 0x7f0a0066;
        public static int btOptIdade1 = 0x7f0a0067;
        public static int btOptIdade2 = 0x7f0a0068;
        public static int btOptIdade3 = 0x7f0a0069;
        public static int btOptMae1 = 0x7f0a006a;
        public static int btOptMae2 = 0x7f0a006b;
        public static int btOptMae3 = 0x7f0a006c;
        public static int btnCapture = 0x7f0a006d;
        public static int buttonSendCommand = 0x7f0a006f;
        public static int cameraListTextView = 0x7f0a0072;
        public static int cameraPreviewSurfaceView = 0x7f0a0073;
        public static int cameraPreviewTextureView = 0x7f0a0074;
        public static int capture = 0x7f0a0077;
        public static int checkbox = 0x7f0a0081;
        public static int editTextCPF = 0x7f0a00be;
        public static int editTextPhone = 0x7f0a00bf;
        public static int fragmentContainer = 0x7f0a0111;
        public static int homeapp = 0x7f0a0123;
        public static int imageView = 0x7f0a012c;
        public static int imageView2 = 0x7f0a012d;
        public static int keyboard_view = 0x7f0a0138;
        public static int lineHr = 0x7f0a0140;
        public static int player_view = 0x7f0a01b6;
        public static int progressBar = 0x7f0a01ba;
        public static int tentar = 0x7f0a0216;
        public static int textView4 = 0x7f0a021e;
        public static int textView5 = 0x7f0a021f;
        public static int textViewText0 = 0x7f0a0220;
        public static int textViewText1 = 0x7f0a0221;
        public static int textViewText2 = 0x7f0a0222;
        public static int textViewText3 = 0x7f0a0223;
        public static int textViewVersion = 0x7f0a0224;
        public static int textureView = 0x7f0a022e;

        private id() {}
    }

    public static final class layout {
        public static int activity_confirma_idade = 0x7f0d001c;
        public static int activity_confirma_mae = 0x7f0d001d;
        public static int activity_error = 0x7f0d001e;
        public static int activity_error_door = 0x7f0d001f;
        public static int activity_main = 0x7f0d0020;
        public static int activity_register_cpf = 0x7f0d0021;
        public static int activity_register_phone = 0x7f0d0022;
        public static int activity_success_door = 0x7f0d0023;
        public static int activity_tirar_foto = 0x7f0d0024;
        public static int fragment_camera = 0x7f0d0040;
        public static int fragment_inicio = 0x7f0d0041;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int start_capture = 0x7f1100d9;
        public static int stop_capture = 0x7f1100db;
        public static int take_photo = 0x7f1100dc;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_AlterViews = 0x7f12004b;
        public static int Base_Theme_GuildView = 0x7f12005a;
        public static int Theme_GuildView = 0x7f12024f;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        public static int keyboard_layout = 0x7f140002;

        private xml() {}
    }
}
