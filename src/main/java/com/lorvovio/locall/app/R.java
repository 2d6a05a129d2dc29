package com.lorvovio.locall.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background=0x7f0600b9;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_assets_images_addressbook=0x7f080077;

    public static int app_assets_images_americanexpress_light=0x7f080078;

    public static int app_assets_images_call_answer=0x7f080079;

    public static int app_assets_images_call_no_answer=0x7f08007a;

    public static int app_assets_images_cancelcall=0x7f08007b;

    public static int app_assets_images_claimfree_bg=0x7f08007c;

    public static int app_assets_images_claimfree_congrats=0x7f08007d;

    public static int app_assets_images_claimfree_fg=0x7f08007e;

    public static int app_assets_images_claimfree_globe=0x7f08007f;

    public static int app_assets_images_claimfree_locator=0x7f080080;

    public static int app_assets_images_concert_icon=0x7f080081;

    public static int app_assets_images_concertticketheader=0x7f080082;

    public static int app_assets_images_contactcell_add=0x7f080083;

    public static int app_assets_images_contactcell_add_highcontrast=0x7f080084;

    public static int app_assets_images_contactcell_info=0x7f080085;

    public static int app_assets_images_contactcell_transfer=0x7f080086;

    public static int app_assets_images_contactcell_transfer_highcontrast=0x7f080087;

    public static int app_assets_images_contactcell_upvote=0x7f080088;

    public static int app_assets_images_contactcell_upvote_highcontrast=0x7f080089;

    public static int app_assets_images_contactcell_upvoted=0x7f08008a;

    public static int app_assets_images_contactcell_upvoted_highcontrast=0x7f08008b;

    public static int app_assets_images_contactdetailsbg=0x7f08008c;

    public static int app_assets_images_contactthumb=0x7f08008d;

    public static int app_assets_images_dialpad=0x7f08008e;

    public static int app_assets_images_diners_light=0x7f08008f;

    public static int app_assets_images_eventcalled=0x7f080090;

    public static int app_assets_images_eventrecievedtransfer=0x7f080091;

    public static int app_assets_images_eventtransfered=0x7f080092;

    public static int app_assets_images_fello_icon_jump=0x7f080093;

    public static int app_assets_images_flags_afghanistan=0x7f080094;

    public static int app_assets_images_flags_albania=0x7f080095;

    public static int app_assets_images_flags_algeria=0x7f080096;

    public static int app_assets_images_flags_american_samoa=0x7f080097;

    public static int app_assets_images_flags_andorra=0x7f080098;

    public static int app_assets_images_flags_angola=0x7f080099;

    public static int app_assets_images_flags_anguilla=0x7f08009a;

    public static int app_assets_images_flags_antigua_and_barbuda=0x7f08009b;

    public static int app_assets_images_flags_argentina=0x7f08009c;

    public static int app_assets_images_flags_armenia=0x7f08009d;

    public static int app_assets_images_flags_aruba=0x7f08009e;

    public static int app_assets_images_flags_australia=0x7f08009f;

    public static int app_assets_images_flags_austria=0x7f0800a0;

    public static int app_assets_images_flags_azerbaijan=0x7f0800a1;

    public static int app_assets_images_flags_bahamas=0x7f0800a2;

    public static int app_assets_images_flags_bahrain=0x7f0800a3;

    public static int app_assets_images_flags_bangladesh=0x7f0800a4;

    public static int app_assets_images_flags_barbados=0x7f0800a5;

    public static int app_assets_images_flags_belarus=0x7f0800a6;

    public static int app_assets_images_flags_belgium=0x7f0800a7;

    public static int app_assets_images_flags_belize=0x7f0800a8;

    public static int app_assets_images_flags_benin=0x7f0800a9;

    public static int app_assets_images_flags_bermuda=0x7f0800aa;

    public static int app_assets_images_flags_bhutan=0x7f0800ab;

    public static int app_assets_images_flags_bolivia=0x7f0800ac;

    public static int app_assets_images_flags_bosnia_and_herzegovina=0x7f0800ad;

    public static int app_assets_images_flags_botswana=0x7f0800ae;

    public static int app_assets_images_flags_bouvet_island=0x7f0800af;

    public static int app_assets_images_flags_brazil=0x7f0800b0;

    public static int app_assets_images_flags_british_indian_ocean_territory=0x7f0800b1;

    public static int app_assets_images_flags_brunei_darussalam=0x7f0800b2;

    public static int app_assets_images_flags_bulgaria=0x7f0800b3;

    public static int app_assets_images_flags_burkina_faso=0x7f0800b4;

    public static int app_assets_images_flags_burundi=0x7f0800b5;

    public static int app_assets_images_flags_cambodia=0x7f0800b6;

    public static int app_assets_images_flags_cameroon=0x7f0800b7;

    public static int app_assets_images_flags_canada=0x7f0800b8;

    public static int app_assets_images_flags_cape_verde=0x7f0800b9;

    public static int app_assets_images_flags_cayman_islands=0x7f0800ba;

    public static int app_assets_images_flags_central_african_republic=0x7f0800bb;

    public static int app_assets_images_flags_chad=0x7f0800bc;

    public static int app_assets_images_flags_chile=0x7f0800bd;

    public static int app_assets_images_flags_china=0x7f0800be;

    public static int app_assets_images_flags_christmas_island=0x7f0800bf;

    public static int app_assets_images_flags_cocos_islands=0x7f0800c0;

    public static int app_assets_images_flags_colombia=0x7f0800c1;

    public static int app_assets_images_flags_comoros=0x7f0800c2;

    public static int app_assets_images_flags_congo=0x7f0800c3;

    public static int app_assets_images_flags_cook_islands=0x7f0800c4;

    public static int app_assets_images_flags_costa_rica=0x7f0800c5;

    public static int app_assets_images_flags_cote_d_ivoire=0x7f0800c6;

    public static int app_assets_images_flags_croatia=0x7f0800c7;

    public static int app_assets_images_flags_cuba=0x7f0800c8;

    public static int app_assets_images_flags_cyprus=0x7f0800c9;

    public static int app_assets_images_flags_czech_republic=0x7f0800ca;

    public static int app_assets_images_flags_democratic_republic_of_the_congo=0x7f0800cb;

    public static int app_assets_images_flags_denmark=0x7f0800cc;

    public static int app_assets_images_flags_djibouti=0x7f0800cd;

    public static int app_assets_images_flags_dominica=0x7f0800ce;

    public static int app_assets_images_flags_dominican_republic=0x7f0800cf;

    public static int app_assets_images_flags_ecuador=0x7f0800d0;

    public static int app_assets_images_flags_egypt=0x7f0800d1;

    public static int app_assets_images_flags_el_salvador=0x7f0800d2;

    public static int app_assets_images_flags_equatorial_guinea=0x7f0800d3;

    public static int app_assets_images_flags_eritrea=0x7f0800d4;

    public static int app_assets_images_flags_estonia=0x7f0800d5;

    public static int app_assets_images_flags_ethiopia=0x7f0800d6;

    public static int app_assets_images_flags_faroe_islands=0x7f0800d7;

    public static int app_assets_images_flags_fiji=0x7f0800d8;

    public static int app_assets_images_flags_finland=0x7f0800d9;

    public static int app_assets_images_flags_france=0x7f0800da;

    public static int app_assets_images_flags_french_polynesia=0x7f0800db;

    public static int app_assets_images_flags_french_southern_territories=0x7f0800dc;

    public static int app_assets_images_flags_gabon=0x7f0800dd;

    public static int app_assets_images_flags_gambia=0x7f0800de;

    public static int app_assets_images_flags_georgia=0x7f0800df;

    public static int app_assets_images_flags_germany=0x7f0800e0;

    public static int app_assets_images_flags_ghana=0x7f0800e1;

    public static int app_assets_images_flags_gibraltar=0x7f0800e2;

    public static int app_assets_images_flags_greece=0x7f0800e3;

    public static int app_assets_images_flags_greenland=0x7f0800e4;

    public static int app_assets_images_flags_grenada=0x7f0800e5;

    public static int app_assets_images_flags_guam=0x7f0800e6;

    public static int app_assets_images_flags_guatemala=0x7f0800e7;

    public static int app_assets_images_flags_guernsey=0x7f0800e8;

    public static int app_assets_images_flags_guinea=0x7f0800e9;

    public static int app_assets_images_flags_guineabissau=0x7f0800ea;

    public static int app_assets_images_flags_guyana=0x7f0800eb;

    public static int app_assets_images_flags_haiti=0x7f0800ec;

    public static int app_assets_images_flags_heard_island_and_mcdonald_islands=0x7f0800ed;

    public static int app_assets_images_flags_holy_see_vatican_city_state=0x7f0800ee;

    public static int app_assets_images_flags_honduras=0x7f0800ef;

    public static int app_assets_images_flags_hong_kong=0x7f0800f0;

    public static int app_assets_images_flags_hungary=0x7f0800f1;

    public static int app_assets_images_flags_iceland=0x7f0800f2;

    public static int app_assets_images_flags_india=0x7f0800f3;

    public static int app_assets_images_flags_indonesia=0x7f0800f4;

    public static int app_assets_images_flags_iran=0x7f0800f5;

    public static int app_assets_images_flags_iraq=0x7f0800f6;

    public static int app_assets_images_flags_ireland=0x7f0800f7;

    public static int app_assets_images_flags_isle_of_man=0x7f0800f8;

    public static int app_assets_images_flags_israel=0x7f0800f9;

    public static int app_assets_images_flags_italy=0x7f0800fa;

    public static int app_assets_images_flags_jalita_afghanistan=0x7f0800fb;

    public static int app_assets_images_flags_jalita_albania=0x7f0800fc;

    public static int app_assets_images_flags_jalita_algeria=0x7f0800fd;

    public static int app_assets_images_flags_jalita_american_samoa=0x7f0800fe;

    public static int app_assets_images_flags_jalita_andorra=0x7f0800ff;

    public static int app_assets_images_flags_jalita_angola=0x7f080100;

    public static int app_assets_images_flags_jalita_anguilla=0x7f080101;

    public static int app_assets_images_flags_jalita_antarctica=0x7f080102;

    public static int app_assets_images_flags_jalita_antigua_and_barbuda=0x7f080103;

    public static int app_assets_images_flags_jalita_argentina=0x7f080104;

    public static int app_assets_images_flags_jalita_armenia=0x7f080105;

    public static int app_assets_images_flags_jalita_aruba=0x7f080106;

    public static int app_assets_images_flags_jalita_australia=0x7f080107;

    public static int app_assets_images_flags_jalita_austria=0x7f080108;

    public static int app_assets_images_flags_jalita_azerbaijan=0x7f080109;

    public static int app_assets_images_flags_jalita_bahamas=0x7f08010a;

    public static int app_assets_images_flags_jalita_bahrain=0x7f08010b;

    public static int app_assets_images_flags_jalita_bangladesh=0x7f08010c;

    public static int app_assets_images_flags_jalita_barbados=0x7f08010d;

    public static int app_assets_images_flags_jalita_belarus=0x7f08010e;

    public static int app_assets_images_flags_jalita_belgium=0x7f08010f;

    public static int app_assets_images_flags_jalita_belize=0x7f080110;

    public static int app_assets_images_flags_jalita_benin=0x7f080111;

    public static int app_assets_images_flags_jalita_bermuda=0x7f080112;

    public static int app_assets_images_flags_jalita_bhutan=0x7f080113;

    public static int app_assets_images_flags_jalita_bolivia=0x7f080114;

    public static int app_assets_images_flags_jalita_bosnia_and_herzegovina=0x7f080115;

    public static int app_assets_images_flags_jalita_botswana=0x7f080116;

    public static int app_assets_images_flags_jalita_brazil=0x7f080117;

    public static int app_assets_images_flags_jalita_british_indian_ocean_territory=0x7f080118;

    public static int app_assets_images_flags_jalita_british_virgin_islands=0x7f080119;

    public static int app_assets_images_flags_jalita_brunei=0x7f08011a;

    public static int app_assets_images_flags_jalita_bulgaria=0x7f08011b;

    public static int app_assets_images_flags_jalita_burkina_faso=0x7f08011c;

    public static int app_assets_images_flags_jalita_burundi=0x7f08011d;

    public static int app_assets_images_flags_jalita_cambodia=0x7f08011e;

    public static int app_assets_images_flags_jalita_cameroon=0x7f08011f;

    public static int app_assets_images_flags_jalita_canada=0x7f080120;

    public static int app_assets_images_flags_jalita_cape_verde=0x7f080121;

    public static int app_assets_images_flags_jalita_cayman_islands=0x7f080122;

    public static int app_assets_images_flags_jalita_central_african_republic=0x7f080123;

    public static int app_assets_images_flags_jalita_chad=0x7f080124;

    public static int app_assets_images_flags_jalita_chile=0x7f080125;

    public static int app_assets_images_flags_jalita_china=0x7f080126;

    public static int app_assets_images_flags_jalita_christmas_islands=0x7f080127;

    public static int app_assets_images_flags_jalita_cocos_keeling_islands=0x7f080128;

    public static int app_assets_images_flags_jalita_colombia=0x7f080129;

    public static int app_assets_images_flags_jalita_comoros=0x7f08012a;

    public static int app_assets_images_flags_jalita_cook_islands=0x7f08012b;

    public static int app_assets_images_flags_jalita_costa_rica=0x7f08012c;

    public static int app_assets_images_flags_jalita_croatia=0x7f08012d;

    public static int app_assets_images_flags_jalita_cuba=0x7f08012e;

    public static int app_assets_images_flags_jalita_cyprus=0x7f08012f;

    public static int app_assets_images_flags_jalita_czech_republic=0x7f080130;

    public static int app_assets_images_flags_jalita_democratic_republic_of_the_congo=0x7f080131;

    public static int app_assets_images_flags_jalita_denmark=0x7f080132;

    public static int app_assets_images_flags_jalita_djibouti=0x7f080133;

    public static int app_assets_images_flags_jalita_dominica=0x7f080134;

    public static int app_assets_images_flags_jalita_dominican_republic=0x7f080135;

    public static int app_assets_images_flags_jalita_east_timor=0x7f080136;

    public static int app_assets_images_flags_jalita_ecuador=0x7f080137;

    public static int app_assets_images_flags_jalita_egypt=0x7f080138;

    public static int app_assets_images_flags_jalita_el_salvador=0x7f080139;

    public static int app_assets_images_flags_jalita_equatorial_guinea=0x7f08013a;

    public static int app_assets_images_flags_jalita_eritrea=0x7f08013b;

    public static int app_assets_images_flags_jalita_estonia=0x7f08013c;

    public static int app_assets_images_flags_jalita_ethiopia=0x7f08013d;

    public static int app_assets_images_flags_jalita_falkland_islands=0x7f08013e;

    public static int app_assets_images_flags_jalita_faroe_island=0x7f08013f;

    public static int app_assets_images_flags_jalita_fiji=0x7f080140;

    public static int app_assets_images_flags_jalita_finland=0x7f080141;

    public static int app_assets_images_flags_jalita_france=0x7f080142;

    public static int app_assets_images_flags_jalita_french_guinea=0x7f080143;

    public static int app_assets_images_flags_jalita_french_polynesia=0x7f080144;

    public static int app_assets_images_flags_jalita_gabon=0x7f080145;

    public static int app_assets_images_flags_jalita_gambia=0x7f080146;

    public static int app_assets_images_flags_jalita_georgia=0x7f080147;

    public static int app_assets_images_flags_jalita_germany=0x7f080148;

    public static int app_assets_images_flags_jalita_ghana=0x7f080149;

    public static int app_assets_images_flags_jalita_gibraltar=0x7f08014a;

    public static int app_assets_images_flags_jalita_greece=0x7f08014b;

    public static int app_assets_images_flags_jalita_greenland=0x7f08014c;

    public static int app_assets_images_flags_jalita_grenada=0x7f08014d;

    public static int app_assets_images_flags_jalita_guadeloupe=0x7f08014e;

    public static int app_assets_images_flags_jalita_guam=0x7f08014f;

    public static int app_assets_images_flags_jalita_guatemala=0x7f080150;

    public static int app_assets_images_flags_jalita_guernsey=0x7f080151;

    public static int app_assets_images_flags_jalita_guinea=0x7f080152;

    public static int app_assets_images_flags_jalita_guinea_bissau=0x7f080153;

    public static int app_assets_images_flags_jalita_guyana=0x7f080154;

    public static int app_assets_images_flags_jalita_haiti=0x7f080155;

    public static int app_assets_images_flags_jalita_honduras=0x7f080156;

    public static int app_assets_images_flags_jalita_hong_kong=0x7f080157;

    public static int app_assets_images_flags_jalita_hungary=0x7f080158;

    public static int app_assets_images_flags_jalita_iceland=0x7f080159;

    public static int app_assets_images_flags_jalita_india=0x7f08015a;

    public static int app_assets_images_flags_jalita_indonesia=0x7f08015b;

    public static int app_assets_images_flags_jalita_iran=0x7f08015c;

    public static int app_assets_images_flags_jalita_iraq=0x7f08015d;

    public static int app_assets_images_flags_jalita_ireland=0x7f08015e;

    public static int app_assets_images_flags_jalita_isle_of_man=0x7f08015f;

    public static int app_assets_images_flags_jalita_israel=0x7f080160;

    public static int app_assets_images_flags_jalita_italy=0x7f080161;

    public static int app_assets_images_flags_jalita_ivory_coast=0x7f080162;

    public static int app_assets_images_flags_jalita_jamaica=0x7f080163;

    public static int app_assets_images_flags_jalita_japan=0x7f080164;

    public static int app_assets_images_flags_jalita_jersey=0x7f080165;

    public static int app_assets_images_flags_jalita_jordan=0x7f080166;

    public static int app_assets_images_flags_jalita_kazakhstan=0x7f080167;

    public static int app_assets_images_flags_jalita_kenya=0x7f080168;

    public static int app_assets_images_flags_jalita_kiribati=0x7f080169;

    public static int app_assets_images_flags_jalita_kosovo=0x7f08016a;

    public static int app_assets_images_flags_jalita_kuwait=0x7f08016b;

    public static int app_assets_images_flags_jalita_kyrgyzstan=0x7f08016c;

    public static int app_assets_images_flags_jalita_laos=0x7f08016d;

    public static int app_assets_images_flags_jalita_latvia=0x7f08016e;

    public static int app_assets_images_flags_jalita_lebanon=0x7f08016f;

    public static int app_assets_images_flags_jalita_lesotho=0x7f080170;

    public static int app_assets_images_flags_jalita_liberia=0x7f080171;

    public static int app_assets_images_flags_jalita_libya=0x7f080172;

    public static int app_assets_images_flags_jalita_liechtenstein=0x7f080173;

    public static int app_assets_images_flags_jalita_lithuania=0x7f080174;

    public static int app_assets_images_flags_jalita_luxembourg=0x7f080175;

    public static int app_assets_images_flags_jalita_macau=0x7f080176;

    public static int app_assets_images_flags_jalita_macedonia=0x7f080177;

    public static int app_assets_images_flags_jalita_madagascar=0x7f080178;

    public static int app_assets_images_flags_jalita_malawi=0x7f080179;

    public static int app_assets_images_flags_jalita_malaysia=0x7f08017a;

    public static int app_assets_images_flags_jalita_maldives=0x7f08017b;

    public static int app_assets_images_flags_jalita_mali=0x7f08017c;

    public static int app_assets_images_flags_jalita_malta=0x7f08017d;

    public static int app_assets_images_flags_jalita_marshall_islands=0x7f08017e;

    public static int app_assets_images_flags_jalita_mauritania=0x7f08017f;

    public static int app_assets_images_flags_jalita_mauritius=0x7f080180;

    public static int app_assets_images_flags_jalita_mexico=0x7f080181;

    public static int app_assets_images_flags_jalita_micronesia=0x7f080182;

    public static int app_assets_images_flags_jalita_moldova=0x7f080183;

    public static int app_assets_images_flags_jalita_monaco=0x7f080184;

    public static int app_assets_images_flags_jalita_mongolia=0x7f080185;

    public static int app_assets_images_flags_jalita_montenegro=0x7f080186;

    public static int app_assets_images_flags_jalita_montserrat=0x7f080187;

    public static int app_assets_images_flags_jalita_morocco=0x7f080188;

    public static int app_assets_images_flags_jalita_mozambique=0x7f080189;

    public static int app_assets_images_flags_jalita_myanmar=0x7f08018a;

    public static int app_assets_images_flags_jalita_namibia=0x7f08018b;

    public static int app_assets_images_flags_jalita_nauru=0x7f08018c;

    public static int app_assets_images_flags_jalita_nepal=0x7f08018d;

    public static int app_assets_images_flags_jalita_netherlands=0x7f08018e;

    public static int app_assets_images_flags_jalita_netherlands_antilles=0x7f08018f;

    public static int app_assets_images_flags_jalita_new_caledonia=0x7f080190;

    public static int app_assets_images_flags_jalita_new_zealand=0x7f080191;

    public static int app_assets_images_flags_jalita_nicaragua=0x7f080192;

    public static int app_assets_images_flags_jalita_niger=0x7f080193;

    public static int app_assets_images_flags_jalita_nigeria=0x7f080194;

    public static int app_assets_images_flags_jalita_niue=0x7f080195;

    public static int app_assets_images_flags_jalita_norfolk_island=0x7f080196;

    public static int app_assets_images_flags_jalita_north_korea=0x7f080197;

    public static int app_assets_images_flags_jalita_northern_mariana_islands=0x7f080198;

    public static int app_assets_images_flags_jalita_norway=0x7f080199;

    public static int app_assets_images_flags_jalita_oman=0x7f08019a;

    public static int app_assets_images_flags_jalita_pakistan=0x7f08019b;

    public static int app_assets_images_flags_jalita_palau=0x7f08019c;

    public static int app_assets_images_flags_jalita_palestinian_territories=0x7f08019d;

    public static int app_assets_images_flags_jalita_panama=0x7f08019e;

    public static int app_assets_images_flags_jalita_papua_new_guinea=0x7f08019f;

    public static int app_assets_images_flags_jalita_paraguay=0x7f0801a0;

    public static int app_assets_images_flags_jalita_peru=0x7f0801a1;

    public static int app_assets_images_flags_jalita_philippines=0x7f0801a2;

    public static int app_assets_images_flags_jalita_pitcairn_islands=0x7f0801a3;

    public static int app_assets_images_flags_jalita_poland=0x7f0801a4;

    public static int app_assets_images_flags_jalita_portugal=0x7f0801a5;

    public static int app_assets_images_flags_jalita_puerto_rico=0x7f0801a6;

    public static int app_assets_images_flags_jalita_qatar=0x7f0801a7;

    public static int app_assets_images_flags_jalita_republic_of_the_congo=0x7f0801a8;

    public static int app_assets_images_flags_jalita_reunion=0x7f0801a9;

    public static int app_assets_images_flags_jalita_romania=0x7f0801aa;

    public static int app_assets_images_flags_jalita_russia=0x7f0801ab;

    public static int app_assets_images_flags_jalita_rwanda=0x7f0801ac;

    public static int app_assets_images_flags_jalita_saint_helena=0x7f0801ad;

    public static int app_assets_images_flags_jalita_saint_kitts_and_nevis=0x7f0801ae;

    public static int app_assets_images_flags_jalita_saint_lucia=0x7f0801af;

    public static int app_assets_images_flags_jalita_saint_vincent_and_the_grenadines=0x7f0801b0;

    public static int app_assets_images_flags_jalita_samoa=0x7f0801b1;

    public static int app_assets_images_flags_jalita_san_marino=0x7f0801b2;

    public static int app_assets_images_flags_jalita_sao_tome_and_principe=0x7f0801b3;

    public static int app_assets_images_flags_jalita_saudi_arabia=0x7f0801b4;

    public static int app_assets_images_flags_jalita_senegal=0x7f0801b5;

    public static int app_assets_images_flags_jalita_serbia=0x7f0801b6;

    public static int app_assets_images_flags_jalita_seychelles=0x7f0801b7;

    public static int app_assets_images_flags_jalita_sierra_leone=0x7f0801b8;

    public static int app_assets_images_flags_jalita_singapore=0x7f0801b9;

    public static int app_assets_images_flags_jalita_slovakia=0x7f0801ba;

    public static int app_assets_images_flags_jalita_slovenia=0x7f0801bb;

    public static int app_assets_images_flags_jalita_solomon_islands=0x7f0801bc;

    public static int app_assets_images_flags_jalita_somalia=0x7f0801bd;

    public static int app_assets_images_flags_jalita_south_africa=0x7f0801be;

    public static int app_assets_images_flags_jalita_south_georgia_and_the_south_sandwich_islands=0x7f0801bf;

    public static int app_assets_images_flags_jalita_south_korea=0x7f0801c0;

    public static int app_assets_images_flags_jalita_south_sudan=0x7f0801c1;

    public static int app_assets_images_flags_jalita_spain=0x7f0801c2;

    public static int app_assets_images_flags_jalita_sri_lanka=0x7f0801c3;

    public static int app_assets_images_flags_jalita_sudan=0x7f0801c4;

    public static int app_assets_images_flags_jalita_suriname=0x7f0801c5;

    public static int app_assets_images_flags_jalita_swaziland=0x7f0801c6;

    public static int app_assets_images_flags_jalita_switzerland=0x7f0801c7;

    public static int app_assets_images_flags_jalita_syria=0x7f0801c8;

    public static int app_assets_images_flags_jalita_taiwan=0x7f0801c9;

    public static int app_assets_images_flags_jalita_tajikistan=0x7f0801ca;

    public static int app_assets_images_flags_jalita_tanzania=0x7f0801cb;

    public static int app_assets_images_flags_jalita_thailand=0x7f0801cc;

    public static int app_assets_images_flags_jalita_togo=0x7f0801cd;

    public static int app_assets_images_flags_jalita_tokelau=0x7f0801ce;

    public static int app_assets_images_flags_jalita_tonga=0x7f0801cf;

    public static int app_assets_images_flags_jalita_trinidad_and_tobago=0x7f0801d0;

    public static int app_assets_images_flags_jalita_tunisia=0x7f0801d1;

    public static int app_assets_images_flags_jalita_turkey=0x7f0801d2;

    public static int app_assets_images_flags_jalita_turkmenistan=0x7f0801d3;

    public static int app_assets_images_flags_jalita_tuvalu=0x7f0801d4;

    public static int app_assets_images_flags_jalita_uganda=0x7f0801d5;

    public static int app_assets_images_flags_jalita_ukraine=0x7f0801d6;

    public static int app_assets_images_flags_jalita_united_arab_emirates=0x7f0801d7;

    public static int app_assets_images_flags_jalita_united_kingdom=0x7f0801d8;

    public static int app_assets_images_flags_jalita_united_states=0x7f0801d9;

    public static int app_assets_images_flags_jalita_uruguay=0x7f0801da;

    public static int app_assets_images_flags_jalita_us_virgin_islands=0x7f0801db;

    public static int app_assets_images_flags_jalita_uzbekistan=0x7f0801dc;

    public static int app_assets_images_flags_jalita_vanuatu=0x7f0801dd;

    public static int app_assets_images_flags_jalita_vatican_city=0x7f0801de;

    public static int app_assets_images_flags_jalita_venezuela=0x7f0801df;

    public static int app_assets_images_flags_jalita_vietnam=0x7f0801e0;

    public static int app_assets_images_flags_jalita_yemen=0x7f0801e1;

    public static int app_assets_images_flags_jalita_zambia=0x7f0801e2;

    public static int app_assets_images_flags_jalita_zimbabwe=0x7f0801e3;

    public static int app_assets_images_flags_jamaica=0x7f0801e4;

    public static int app_assets_images_flags_japan=0x7f0801e5;

    public static int app_assets_images_flags_jersey=0x7f0801e6;

    public static int app_assets_images_flags_jordan=0x7f0801e7;

    public static int app_assets_images_flags_kazakhstan=0x7f0801e8;

    public static int app_assets_images_flags_kenya=0x7f0801e9;

    public static int app_assets_images_flags_kiribati=0x7f0801ea;

    public static int app_assets_images_flags_korea_democratic_people_s_republic_of=0x7f0801eb;

    public static int app_assets_images_flags_korea_republic_of=0x7f0801ec;

    public static int app_assets_images_flags_kuwait=0x7f0801ed;

    public static int app_assets_images_flags_kyrgyzstan=0x7f0801ee;

    public static int app_assets_images_flags_laos=0x7f0801ef;

    public static int app_assets_images_flags_latvia=0x7f0801f0;

    public static int app_assets_images_flags_lebanon=0x7f0801f1;

    public static int app_assets_images_flags_lesotho=0x7f0801f2;

    public static int app_assets_images_flags_liberia=0x7f0801f3;

    public static int app_assets_images_flags_libya=0x7f0801f4;

    public static int app_assets_images_flags_liechtenstein=0x7f0801f5;

    public static int app_assets_images_flags_lithuania=0x7f0801f6;

    public static int app_assets_images_flags_luxembourg=0x7f0801f7;

    public static int app_assets_images_flags_macao=0x7f0801f8;

    public static int app_assets_images_flags_macedonia=0x7f0801f9;

    public static int app_assets_images_flags_madagascar=0x7f0801fa;

    public static int app_assets_images_flags_malawi=0x7f0801fb;

    public static int app_assets_images_flags_malaysia=0x7f0801fc;

    public static int app_assets_images_flags_maldives=0x7f0801fd;

    public static int app_assets_images_flags_mali=0x7f0801fe;

    public static int app_assets_images_flags_malta=0x7f0801ff;

    public static int app_assets_images_flags_marshall_islands=0x7f080200;

    public static int app_assets_images_flags_mauritania=0x7f080201;

    public static int app_assets_images_flags_mauritius=0x7f080202;

    public static int app_assets_images_flags_mayotte=0x7f080203;

    public static int app_assets_images_flags_mexico=0x7f080204;

    public static int app_assets_images_flags_micronesia_federated_states_of=0x7f080205;

    public static int app_assets_images_flags_moldova=0x7f080206;

    public static int app_assets_images_flags_monaco=0x7f080207;

    public static int app_assets_images_flags_mongolia=0x7f080208;

    public static int app_assets_images_flags_montenegro=0x7f080209;

    public static int app_assets_images_flags_montserrat=0x7f08020a;

    public static int app_assets_images_flags_morocco=0x7f08020b;

    public static int app_assets_images_flags_mozambique=0x7f08020c;

    public static int app_assets_images_flags_namibia=0x7f08020d;

    public static int app_assets_images_flags_nauru=0x7f08020e;

    public static int app_assets_images_flags_nepal=0x7f08020f;

    public static int app_assets_images_flags_netherlands=0x7f080210;

    public static int app_assets_images_flags_new_caledonia=0x7f080211;

    public static int app_assets_images_flags_new_zealand=0x7f080212;

    public static int app_assets_images_flags_nicaragua=0x7f080213;

    public static int app_assets_images_flags_niger=0x7f080214;

    public static int app_assets_images_flags_nigeria=0x7f080215;

    public static int app_assets_images_flags_niue=0x7f080216;

    public static int app_assets_images_flags_norfolk_island=0x7f080217;

    public static int app_assets_images_flags_northern_mariana_islands=0x7f080218;

    public static int app_assets_images_flags_norway=0x7f080219;

    public static int app_assets_images_flags_oman=0x7f08021a;

    public static int app_assets_images_flags_pakistan=0x7f08021b;

    public static int app_assets_images_flags_palau=0x7f08021c;

    public static int app_assets_images_flags_palestine=0x7f08021d;

    public static int app_assets_images_flags_panama=0x7f08021e;

    public static int app_assets_images_flags_papua_new_guinea=0x7f08021f;

    public static int app_assets_images_flags_paraguay=0x7f080220;

    public static int app_assets_images_flags_peru=0x7f080221;

    public static int app_assets_images_flags_philippines=0x7f080222;

    public static int app_assets_images_flags_pitcairn_islands=0x7f080223;

    public static int app_assets_images_flags_poland=0x7f080224;

    public static int app_assets_images_flags_portugal=0x7f080225;

    public static int app_assets_images_flags_puerto_rico=0x7f080226;

    public static int app_assets_images_flags_qatar=0x7f080227;

    public static int app_assets_images_flags_romania=0x7f080228;

    public static int app_assets_images_flags_russia=0x7f080229;

    public static int app_assets_images_flags_rwanda=0x7f08022a;

    public static int app_assets_images_flags_saint_barthelemy=0x7f08022b;

    public static int app_assets_images_flags_saint_helena=0x7f08022c;

    public static int app_assets_images_flags_saint_kitts_and_nevis=0x7f08022d;

    public static int app_assets_images_flags_saint_lucia=0x7f08022e;

    public static int app_assets_images_flags_saint_martin=0x7f08022f;

    public static int app_assets_images_flags_saint_pierre_and_miquelon=0x7f080230;

    public static int app_assets_images_flags_saint_vincent_and_the_grenadines=0x7f080231;

    public static int app_assets_images_flags_samoa=0x7f080232;

    public static int app_assets_images_flags_san_marino=0x7f080233;

    public static int app_assets_images_flags_sao_tome_and_principe=0x7f080234;

    public static int app_assets_images_flags_saudi_arabia=0x7f080235;

    public static int app_assets_images_flags_senegal=0x7f080236;

    public static int app_assets_images_flags_serbia=0x7f080237;

    public static int app_assets_images_flags_seychelles=0x7f080238;

    public static int app_assets_images_flags_sierra_leone=0x7f080239;

    public static int app_assets_images_flags_singapore=0x7f08023a;

    public static int app_assets_images_flags_slovakia=0x7f08023b;

    public static int app_assets_images_flags_slovenia=0x7f08023c;

    public static int app_assets_images_flags_solomon_islands=0x7f08023d;

    public static int app_assets_images_flags_somalia=0x7f08023e;

    public static int app_assets_images_flags_south_africa=0x7f08023f;

    public static int app_assets_images_flags_south_georgia_and_the_south_sandwich_islands=0x7f080240;

    public static int app_assets_images_flags_spain=0x7f080241;

    public static int app_assets_images_flags_sri_lanka=0x7f080242;

    public static int app_assets_images_flags_sudan=0x7f080243;

    public static int app_assets_images_flags_suriname=0x7f080244;

    public static int app_assets_images_flags_svalbard=0x7f080245;

    public static int app_assets_images_flags_swaziland=0x7f080246;

    public static int app_assets_images_flags_sweden=0x7f080247;

    public static int app_assets_images_flags_switzerland=0x7f080248;

    public static int app_assets_images_flags_syria=0x7f080249;

    public static int app_assets_images_flags_taiwan=0x7f08024a;

    public static int app_assets_images_flags_tajikistan=0x7f08024b;

    public static int app_assets_images_flags_tanzania=0x7f08024c;

    public static int app_assets_images_flags_thailand=0x7f08024d;

    public static int app_assets_images_flags_timorleste=0x7f08024e;

    public static int app_assets_images_flags_togo=0x7f08024f;

    public static int app_assets_images_flags_tokelau=0x7f080250;

    public static int app_assets_images_flags_tonga=0x7f080251;

    public static int app_assets_images_flags_trinidad_and_tobago=0x7f080252;

    public static int app_assets_images_flags_tunisia=0x7f080253;

    public static int app_assets_images_flags_turkey=0x7f080254;

    public static int app_assets_images_flags_turkmenistan=0x7f080255;

    public static int app_assets_images_flags_turks_and_caicos_islands=0x7f080256;

    public static int app_assets_images_flags_tuvalu=0x7f080257;

    public static int app_assets_images_flags_uganda=0x7f080258;

    public static int app_assets_images_flags_ukraine=0x7f080259;

    public static int app_assets_images_flags_united_arab_emirates=0x7f08025a;

    public static int app_assets_images_flags_united_kingdom=0x7f08025b;

    public static int app_assets_images_flags_united_states=0x7f08025c;

    public static int app_assets_images_flags_uruguay=0x7f08025d;

    public static int app_assets_images_flags_uzbekistan=0x7f08025e;

    public static int app_assets_images_flags_vanuatu=0x7f08025f;

    public static int app_assets_images_flags_venezuela=0x7f080260;

    public static int app_assets_images_flags_vietnam=0x7f080261;

    public static int app_assets_images_flags_virgin_islands=0x7f080262;

    public static int app_assets_images_flags_wallis_and_futuna=0x7f080263;

    public static int app_assets_images_flags_yemen=0x7f080264;

    public static int app_assets_images_flags_zambia=0x7f080265;

    public static int app_assets_images_flags_zimbabwe=0x7f080266;

    public static int app_assets_images_graphicsae=0x7f080267;

    public static int app_assets_images_graphicsbopgorse=0x7f080268;

    public static int app_assets_images_graphicsbox=0x7f080269;

    public static int app_assets_images_graphicscirclebig=0x7f08026a;

    public static int app_assets_images_graphicscirclebittersweet=0x7f08026b;

    public static int app_assets_images_graphicscircleemerald=0x7f08026c;

    public static int app_assets_images_graphicscirclesmall=0x7f08026d;

    public static int app_assets_images_graphicsdotspattern=0x7f08026e;

    public static int app_assets_images_graphicsdropbittersweet=0x7f08026f;

    public static int app_assets_images_graphicsfour=0x7f080270;

    public static int app_assets_images_graphicsmacaroonwhite=0x7f080271;

    public static int app_assets_images_graphicsmacaroonyellow=0x7f080272;

    public static int app_assets_images_graphicsnine=0x7f080273;

    public static int app_assets_images_graphicssmiley=0x7f080274;

    public static int app_assets_images_hangup=0x7f080275;

    public static int app_assets_images_hbop_intercom_chat=0x7f080276;

    public static int app_assets_images_help=0x7f080277;

    public static int app_assets_images_jalita_add=0x7f080278;

    public static int app_assets_images_jalita_add_highcontrast=0x7f080279;

    public static int app_assets_images_jalita_amharic_01=0x7f08027a;

    public static int app_assets_images_jalita_amharic_02=0x7f08027b;

    public static int app_assets_images_jalita_appsettings=0x7f08027c;

    public static int app_assets_images_jalita_arabic_01=0x7f08027d;

    public static int app_assets_images_jalita_arabic_02=0x7f08027e;

    public static int app_assets_images_jalita_arrow=0x7f08027f;

    public static int app_assets_images_jalita_arrow_blue=0x7f080280;

    public static int app_assets_images_jalita_arrow_blue_dark=0x7f080281;

    public static int app_assets_images_jalita_arrow_green=0x7f080282;

    public static int app_assets_images_jalita_arrow_green_dark_mode=0x7f080283;

    public static int app_assets_images_jalita_arrow_raspberry=0x7f080284;

    public static int app_assets_images_jalita_arrow_raspberry_dark_mode=0x7f080285;

    public static int app_assets_images_jalita_arrow_right_black=0x7f080286;

    public static int app_assets_images_jalita_arrow_right_white=0x7f080287;

    public static int app_assets_images_jalita_arrow_salmon=0x7f080288;

    public static int app_assets_images_jalita_arrow_salmon_dark_mode=0x7f080289;

    public static int app_assets_images_jalita_arrow_yellow=0x7f08028a;

    public static int app_assets_images_jalita_arrow_yellow_dark_mode=0x7f08028b;

    public static int app_assets_images_jalita_big_cellphone=0x7f08028c;

    public static int app_assets_images_jalita_buyminutes_filled=0x7f08028d;

    public static int app_assets_images_jalita_buyminutes_filled_dark=0x7f08028e;

    public static int app_assets_images_jalita_buyminutes_grey=0x7f08028f;

    public static int app_assets_images_jalita_buyminutes_grey_dark_mode=0x7f080290;

    public static int app_assets_images_jalita_campaign_red=0x7f080291;

    public static int app_assets_images_jalita_chat=0x7f080292;

    public static int app_assets_images_jalita_checkmark_black=0x7f080293;

    public static int app_assets_images_jalita_congratulation_graphics=0x7f080294;

    public static int app_assets_images_jalita_contactcell_buy=0x7f080295;

    public static int app_assets_images_jalita_contactcell_call=0x7f080296;

    public static int app_assets_images_jalita_cross=0x7f080297;

    public static int app_assets_images_jalita_cross_close=0x7f080298;

    public static int app_assets_images_jalita_cross_grey=0x7f080299;

    public static int app_assets_images_jalita_cross_white=0x7f08029a;

    public static int app_assets_images_jalita_dari_01=0x7f08029b;

    public static int app_assets_images_jalita_dari_02=0x7f08029c;

    public static int app_assets_images_jalita_deals_filled=0x7f08029d;

    public static int app_assets_images_jalita_deals_filled_dark=0x7f08029e;

    public static int app_assets_images_jalita_deals_grey=0x7f08029f;

    public static int app_assets_images_jalita_deals_shapes=0x7f0802a0;

    public static int app_assets_images_jalita_delete_circle=0x7f0802a1;

    public static int app_assets_images_jalita_delete_circle_dark_mode=0x7f0802a2;

    public static int app_assets_images_jalita_delete_dial_pad=0x7f0802a3;

    public static int app_assets_images_jalita_delete_dial_pad_dark_mode=0x7f0802a4;

    public static int app_assets_images_jalita_discount_code_redeemed_icons=0x7f0802a5;

    public static int app_assets_images_jalita_dotted_background=0x7f0802a6;

    public static int app_assets_images_jalita_dotted_background_dark_mode=0x7f0802a7;

    public static int app_assets_images_jalita_dude_on_halfworld=0x7f0802a8;

    public static int app_assets_images_jalita_dude_on_world=0x7f0802a9;

    public static int app_assets_images_jalita_earnbox=0x7f0802aa;

    public static int app_assets_images_jalita_earndefault=0x7f0802ab;

    public static int app_assets_images_jalita_earngift=0x7f0802ac;

    public static int app_assets_images_jalita_earninvite=0x7f0802ad;

    public static int app_assets_images_jalita_earnminutes=0x7f0802ae;

    public static int app_assets_images_jalita_earnmsg=0x7f0802af;

    public static int app_assets_images_jalita_earnphone=0x7f0802b0;

    public static int app_assets_images_jalita_earnsimcard_offer=0x7f0802b1;

    public static int app_assets_images_jalita_earnsubscription=0x7f0802b2;

    public static int app_assets_images_jalita_email=0x7f0802b3;

    public static int app_assets_images_jalita_faq_icon=0x7f0802b4;

    public static int app_assets_images_jalita_farsi_01=0x7f0802b5;

    public static int app_assets_images_jalita_farsi_02=0x7f0802b6;

    public static int app_assets_images_jalita_firework=0x7f0802b7;

    public static int app_assets_images_jalita_free_minutes=0x7f0802b8;

    public static int app_assets_images_jalita_gdpr_righttoaccess_highcontrast=0x7f0802b9;

    public static int app_assets_images_jalita_gdpr_righttochange_highcontrast=0x7f0802ba;

    public static int app_assets_images_jalita_gdpr_righttodataportability_highcontrast=0x7f0802bb;

    public static int app_assets_images_jalita_gdpr_righttodelete_highcontrast=0x7f0802bc;

    public static int app_assets_images_jalita_gdpr_righttododelete_highcontrast=0x7f0802bd;

    public static int app_assets_images_jalita_gdpr_righttoobject_highcontrast=0x7f0802be;

    public static int app_assets_images_jalita_gdpr_righttorestriction_highcontrast=0x7f0802bf;

    public static int app_assets_images_jalita_globe=0x7f0802c0;

    public static int app_assets_images_jalita_green_arrow_right=0x7f0802c1;

    public static int app_assets_images_jalita_group=0x7f0802c2;

    public static int app_assets_images_jalita_gubbe_01=0x7f0802c3;

    public static int app_assets_images_jalita_gubbe_02=0x7f0802c4;

    public static int app_assets_images_jalita_gubbe_03=0x7f0802c5;

    public static int app_assets_images_jalita_gubbe_04=0x7f0802c6;

    public static int app_assets_images_jalita_gubbe_05=0x7f0802c7;

    public static int app_assets_images_jalita_gubbe_06=0x7f0802c8;

    public static int app_assets_images_jalita_halebop_locall_logo=0x7f0802c9;

    public static int app_assets_images_jalita_halebop_locall_logo_dark_mode=0x7f0802ca;

    public static int app_assets_images_jalita_happy_girl_jumping=0x7f0802cb;

    public static int app_assets_images_jalita_heart_discount=0x7f0802cc;

    public static int app_assets_images_jalita_hearts_two_small=0x7f0802cd;

    public static int app_assets_images_jalita_help_filled=0x7f0802ce;

    public static int app_assets_images_jalita_help_filled_dark=0x7f0802cf;

    public static int app_assets_images_jalita_help_grey=0x7f0802d0;

    public static int app_assets_images_jalita_help_grey_dark_mode=0x7f0802d1;

    public static int app_assets_images_jalita_home_green_background=0x7f0802d2;

    public static int app_assets_images_jalita_home_white_background=0x7f0802d3;

    public static int app_assets_images_jalita_home_yellow_background=0x7f0802d4;

    public static int app_assets_images_jalita_house_filled=0x7f0802d5;

    public static int app_assets_images_jalita_house_filled_dark=0x7f0802d6;

    public static int app_assets_images_jalita_house_grey=0x7f0802d7;

    public static int app_assets_images_jalita_invite_new_icon=0x7f0802d8;

    public static int app_assets_images_jalita_invoice=0x7f0802d9;

    public static int app_assets_images_jalita_language_settings=0x7f0802da;

    public static int app_assets_images_jalita_loading_animation=0x7f0802db;

    public static int app_assets_images_jalita_loading_animation_dark_mode=0x7f0802dc;

    public static int app_assets_images_jalita_lock=0x7f0802dd;

    public static int app_assets_images_jalita_log_out=0x7f0802de;

    public static int app_assets_images_jalita_loyalty_box_empty=0x7f0802df;

    public static int app_assets_images_jalita_loyalty_box_full=0x7f0802e0;

    public static int app_assets_images_jalita_magnifying_glass=0x7f0802e1;

    public static int app_assets_images_jalita_magnifying_glass_dark_mode=0x7f0802e2;

    public static int app_assets_images_jalita_marketing=0x7f0802e3;

    public static int app_assets_images_jalita_mastercard=0x7f0802e4;

    public static int app_assets_images_jalita_minionboarding_asterisk_sign=0x7f0802e5;

    public static int app_assets_images_jalita_minionboarding_black_oval=0x7f0802e6;

    public static int app_assets_images_jalita_minionboarding_blurb_yellow=0x7f0802e7;

    public static int app_assets_images_jalita_minionboarding_blurb_yellow_dark_mode=0x7f0802e8;

    public static int app_assets_images_jalita_minionboarding_halfmoon_blue_green=0x7f0802e9;

    public static int app_assets_images_jalita_minionboarding_orange_halfmoon=0x7f0802ea;

    public static int app_assets_images_jalita_minionboarding_red_halfmoon=0x7f0802eb;

    public static int app_assets_images_jalita_minionboarding_shape_grey=0x7f0802ec;

    public static int app_assets_images_jalita_minionboarding_shape_yellow=0x7f0802ed;

    public static int app_assets_images_jalita_minionboarding_symbol_e=0x7f0802ee;

    public static int app_assets_images_jalita_minionboarding_symbol_p=0x7f0802ef;

    public static int app_assets_images_jalita_minionboarding_white_oval=0x7f0802f0;

    public static int app_assets_images_jalita_new_dark_eng=0x7f0802f1;

    public static int app_assets_images_jalita_new_dark_swe=0x7f0802f2;

    public static int app_assets_images_jalita_non_halebop_customer_banner=0x7f0802f3;

    public static int app_assets_images_jalita_non_halebop_customer_figures=0x7f0802f4;

    public static int app_assets_images_jalita_onboarding_gdpr=0x7f0802f5;

    public static int app_assets_images_jalita_onboarding_share_minutes=0x7f0802f6;

    public static int app_assets_images_jalita_onboarding_welcome=0x7f0802f7;

    public static int app_assets_images_jalita_onboarding_world=0x7f0802f8;

    public static int app_assets_images_jalita_pattern=0x7f0802f9;

    public static int app_assets_images_jalita_payment_confirmed_animation=0x7f0802fa;

    public static int app_assets_images_jalita_payment_confirmed_animation_dark_mode=0x7f0802fb;

    public static int app_assets_images_jalita_person_filled=0x7f0802fc;

    public static int app_assets_images_jalita_person_grey=0x7f0802fd;

    public static int app_assets_images_jalita_personuppgifter_icon=0x7f0802fe;

    public static int app_assets_images_jalita_phone_earth=0x7f0802ff;

    public static int app_assets_images_jalita_phone_filled=0x7f080300;

    public static int app_assets_images_jalita_phone_filled_dark=0x7f080301;

    public static int app_assets_images_jalita_phone_grey=0x7f080302;

    public static int app_assets_images_jalita_pineapple_sideways=0x7f080303;

    public static int app_assets_images_jalita_red_phone=0x7f080304;

    public static int app_assets_images_jalita_redeemed_animation=0x7f080305;

    public static int app_assets_images_jalita_select=0x7f080306;

    public static int app_assets_images_jalita_select_black=0x7f080307;

    public static int app_assets_images_jalita_select_highcontrast=0x7f080308;

    public static int app_assets_images_jalita_shape_gdpr=0x7f080309;

    public static int app_assets_images_jalita_share_pinapple=0x7f08030a;

    public static int app_assets_images_jalita_success_girl=0x7f08030b;

    public static int app_assets_images_jalita_swish=0x7f08030c;

    public static int app_assets_images_jalita_sync_contacts=0x7f08030d;

    public static int app_assets_images_jalita_terms_of_service=0x7f08030e;

    public static int app_assets_images_jalita_thirdparty=0x7f08030f;

    public static int app_assets_images_jalita_tick_deals=0x7f080310;

    public static int app_assets_images_jalita_tigrinian_01=0x7f080311;

    public static int app_assets_images_jalita_tigrinian_02=0x7f080312;

    public static int app_assets_images_jalita_trigger_point_conversion=0x7f080313;

    public static int app_assets_images_jalita_visa=0x7f080314;

    public static int app_assets_images_jalita_voucher_icon=0x7f080315;

    public static int app_assets_images_jalita_world_saldo_buy_minutes_banner=0x7f080316;

    public static int app_assets_images_jalita_yellow_macaron=0x7f080317;

    public static int app_assets_images_jesper_arrowright=0x7f080318;

    public static int app_assets_images_jesper_buy_minutes_bubble=0x7f080319;

    public static int app_assets_images_jesper_buy_minutes_circle1=0x7f08031a;

    public static int app_assets_images_jesper_buy_minutes_circle2=0x7f08031b;

    public static int app_assets_images_jesper_buy_minutes_circle3=0x7f08031c;

    public static int app_assets_images_jesper_buy_minutes_icon=0x7f08031d;

    public static int app_assets_images_jesper_buy_ws_bubble=0x7f08031e;

    public static int app_assets_images_jesper_buy_ws_circle=0x7f08031f;

    public static int app_assets_images_jesper_buy_ws_icon=0x7f080320;

    public static int app_assets_images_jesper_buy_ws_macaroni=0x7f080321;

    public static int app_assets_images_jesper_checkbox_icon=0x7f080322;

    public static int app_assets_images_jesper_checkbox_icon_dark_mode=0x7f080323;

    public static int app_assets_images_jesper_phone_icon=0x7f080324;

    public static int app_assets_images_jesper_phone_icon_dark_mode=0x7f080325;

    public static int app_assets_images_lauri_bankidlogo=0x7f080326;

    public static int app_assets_images_lauri_big_blank_sim=0x7f080327;

    public static int app_assets_images_lauri_blank_sim=0x7f080328;

    public static int app_assets_images_lauri_certificate=0x7f080329;

    public static int app_assets_images_lauri_coffee=0x7f08032a;

    public static int app_assets_images_lauri_confetti=0x7f08032b;

    public static int app_assets_images_lauri_cross=0x7f08032c;

    public static int app_assets_images_lauri_errordude=0x7f08032d;

    public static int app_assets_images_lauri_halebop_12_sim=0x7f08032e;

    public static int app_assets_images_lauri_halebop_24_sim=0x7f08032f;

    public static int app_assets_images_lauri_halebop_2_sim=0x7f080330;

    public static int app_assets_images_lauri_halebop_30_sim=0x7f080331;

    public static int app_assets_images_lauri_halebop_40_sim=0x7f080332;

    public static int app_assets_images_lauri_halebop_48_sim=0x7f080333;

    public static int app_assets_images_lauri_halebop_4_sim=0x7f080334;

    public static int app_assets_images_lauri_halebop_80_sim=0x7f080335;

    public static int app_assets_images_lauri_halebop_8_sim=0x7f080336;

    public static int app_assets_images_lauri_halebop_blank_sim=0x7f080337;

    public static int app_assets_images_lauri_id_card=0x7f080338;

    public static int app_assets_images_lauri_info=0x7f080339;

    public static int app_assets_images_lauri_mobile_phone=0x7f08033a;

    public static int app_assets_images_lauri_pinkdottedbackground=0x7f08033b;

    public static int app_assets_images_lauri_yellowdottedbackground=0x7f08033c;

    public static int app_assets_images_link=0x7f08033d;

    public static int app_assets_images_link_highcontrast=0x7f08033e;

    public static int app_assets_images_maestro_light=0x7f08033f;

    public static int app_assets_images_mcardvisa=0x7f080340;

    public static int app_assets_images_messenger=0x7f080341;

    public static int app_assets_images_myminutes=0x7f080342;

    public static int app_assets_images_onboarding1=0x7f080343;

    public static int app_assets_images_onboarding2=0x7f080344;

    public static int app_assets_images_onboarding3=0x7f080345;

    public static int app_assets_images_onboarding4=0x7f080346;

    public static int app_assets_images_other=0x7f080347;

    public static int app_assets_images_other_highcontrast=0x7f080348;

    public static int app_assets_images_paymentoptions=0x7f080349;

    public static int app_assets_images_photo_close_cross=0x7f08034a;

    public static int app_assets_images_profilesettings=0x7f08034b;

    public static int app_assets_images_pushreminder=0x7f08034c;

    public static int app_assets_images_settings=0x7f08034d;

    public static int app_assets_images_updatesplash=0x7f08034e;

    public static int app_assets_images_updatesplash_dark_mode=0x7f08034f;

    public static int app_assets_images_whatsapp=0x7f080350;

    public static int app_assets_images_whoareyouheader=0x7f080351;

    public static int app_assets_images_world=0x7f080352;

    public static int ic_onesignal_large_icon_default=0x7f0803e2;

    public static int ic_stat_onesignal_default=0x7f0803e7;

    public static int launch_screen=0x7f0803eb;

    public static int logo=0x7f0803ec;

    public static int node_modules_reactnavigation_elements_src_assets_backicon=0x7f080428;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask=0x7f080429;

    public static int rn_edit_text_material=0x7f08043b;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0c0049;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen=0x7f0e0062;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f110000;

    public static int ic_launcher_foreground=0x7f110001;

    public static int ic_launcher_round=0x7f110002;
  }

  public static final class string {
    private string() {}

    public static int ADYEN_ENCRYPTION_KEY=0x7f140000;

    public static int ANDROID_APPLICATION_ID=0x7f140001;

    public static int API_URL=0x7f140002;

    public static int APPSFLYER_DEV_KEY=0x7f140003;

    public static int APPSFLYER_IOS_APPID=0x7f140004;

    public static int ENV=0x7f140005;

    public static int HALEBOP_API_KEY=0x7f140006;

    public static int HALEBOP_VENDOR_ID=0x7f140007;

    public static int ONE_SIGNAL_APP_ID=0x7f140008;

    public static int app_name=0x7f140026;

    public static int build_config_package=0x7f14002e;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f140054;

    public static int crashSubmissionAlwaysSendTitle=0x7f140069;

    public static int crashSubmissionCancelTitle=0x7f14006a;

    public static int crashSubmissionPromptMessage=0x7f14006b;

    public static int crashSubmissionPromptTitle=0x7f14006c;

    public static int crashSubmissionSendTitle=0x7f14006d;

    public static int default_web_client_id=0x7f14006e;

    public static int firebase_database_url=0x7f140078;

    public static int gcm_defaultSenderId=0x7f140079;

    public static int google_api_key=0x7f14007a;

    public static int google_app_id=0x7f14007b;

    public static int google_crash_reporting_api_key=0x7f14007c;

    public static int google_storage_bucket=0x7f14007d;

    public static int help_crunch_ok=0x7f140111;

    public static int synevik_chat_welcome_message=0x7f140112;

    public static int synevik_dialog_label=0x7f140113;

    public static int synevik_empty_user_name=0x7f140114;

    public static int synevik_enter_name=0x7f140115;

    public static int synevik_message_hint=0x7f140116;

    public static int synevik_messages_get_error=0x7f140117;

    public static int synevik_messages_send_error=0x7f140118;

    public static int synevik_notification_title=0x7f140119;

    public static int synevik_user_update_error=0x7f14011a;

    public static int new_message=0x7f14018c;

    public static int project_id=0x7f140199;

    public static int reactNativeCodePush_androidDeploymentKey=0x7f14019b;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f15000d;
  }

  public static final class xml {
    private xml() {}

    public static int provider_paths=0x7f170006;
  }
}
