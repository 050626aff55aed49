/*
 * Shows a fixed list of eleven built-in zikr entries in a vertical RecyclerView and lets the user
 * open one full-screen or hand it back to the previous screen. onCreate inflates the layout. Then
 * setListeners looks up the views, fills the adapter from prepareSpecialData and wires the
 * callbacks. Only after that does checkAndSwitchToNightMode tint the back button, which needs the
 * field that setListeners assigned. Item taps blur the current screen before starting
 * FullViewZikrActivity, while load and back taps close this screen through the base class's finish
 * overload with a BackStackStrategy saying what to do next.
 */
package com.projects.alshell.zikr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.projects.alshell.zikr.blurbehind.BlurBehind;
import com.projects.alshell.zikr.blurbehind.OnBlurCompleteListener;
import com.projects.alshell.zikr.models.ZikrContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ZikrBaseActivity and overrides its setListeners and checkAndSwitchToNightMode, calling
 * the super version first in each before adding this screen's own work.
 */
public class SpecialZikrActivity extends ZikrBaseActivity {

    /**
     * Assigned in setListeners and read by checkAndSwitchToNightMode, so it is null until
     * setListeners has run.
     */
    private ImageView backButtonSpecialZikr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_zikr);

        findViewById(R.id.layoutSpecialZikr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.hideSystemUI(SpecialZikrActivity.this);
            }
        });

        // Order matters: the views exist only after setContentView, and checkAndSwitchToNightMode
        // dereferences backButtonSpecialZikr, which stays null until setListeners assigns it, so
        // swapping these two calls would throw a NullPointerException.
        setListeners();
        checkAndSwitchToNightMode();
    }

    @Override
    public void setListeners() {
        super.setListeners();

        RecyclerView recylerViewSpecialZikr = findViewById(R.id.recylerViewSpecialZikr);
        backButtonSpecialZikr = findViewById(R.id.backButtonSpecialZikr);

        recylerViewSpecialZikr.setLayoutManager(new LinearLayoutManager(this));

        // prepareSpecialData builds a fresh list on each call, so this adapter gets its own list
        // instance.
        AdapterZikrRecyclerView adapterZikrRecyclerView = new AdapterZikrRecyclerView(this, prepareSpecialData(), true);
        recylerViewSpecialZikr.setAdapter(adapterZikrRecyclerView);

        adapterZikrRecyclerView.setOnZikrItemClickListener(new AdapterZikrRecyclerView.OnZikrItemClickListener() {
            @Override
            public void onItemClick(final ZikrContainer zikrContainer) {
                // The blur runs first and the new activity is started only in its completion
                // callback, so FullViewZikrActivity is launched after the blur has finished;
                // zikrContainer is declared final so the nested anonymous callback can capture it.
                BlurBehind.getInstance().execute(SpecialZikrActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(SpecialZikrActivity.this, FullViewZikrActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The key string must match the one the receiving activity reads, and
                        // putExtra with an object argument requires ZikrContainer to be
                        // Serializable or Parcelable.
                        intent.putExtra("KEY_FULL_VIEW_ZIKR", zikrContainer);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onLoadClick(ZikrContainer zikrContainer) {
                // Closes this screen with a LOAD_ZIKR strategy carrying the chosen entry, leaving
                // it to the base class's finish overload to act on it.
                BackStackStrategy strategy = new BackStackStrategy(BackStackStrategy.Type.LOAD_ZIKR);
                strategy.setZikrToLoad(zikrContainer);
                SpecialZikrActivity.this.finish(strategy);
            }

            @Override
            public void onDeleteClick(ZikrContainer zikrContainer) {
                // Not required in Special Zikr List.
            }
        });

        backButtonSpecialZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DEFAULT strategy is given no entry, unlike the LOAD_ZIKR path, so going back
                // closes the list without handing any zikr on.
                SpecialZikrActivity.this.finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });
    }

    /**
     * Returns a new mutable list of eleven entries in the order they are added below; it is static
     * and package-visible, so it needs no activity instance. Each ZikrContainer takes a number, a
     * title and a description, and where the description names a repetition count the number
     * matches it, e.g. 10 for the salawat and 100 for Subhanallah.
     */
    static List<ZikrContainer> prepareSpecialData() {
        List<ZikrContainer> zikrList = new ArrayList<>();

        ZikrContainer kalimah = new ZikrContainer(100000000L,
                "La Ilaha Illallah",
                "Allah said, If the seven heavens and the seven earths were placed in one pan of Balance and the Kalimah (La Ilaha Illallah) in the other, the latter will outweight the former!\n(Subhanallah!)\n" +
                        "\nRasulullah (Sallahu Alaihi Wassalam) has said, \"No deed can excel recitation of Kalimah, and this Kalimah does not let any sin remain unwashed.\"" +
                        "\n\nSources : Fazail-E-Amaal");

        ZikrContainer salawat = new ZikrContainer(10,
                "Allahumma salli wa sallim 'ala Nabiyyina Muhammadin",
                "The Prophet ﷺ said : \"Whoever recites blessings upon" +
                        " me ten times in the morning and ten times in the evening will obtain my intercession on the Day of Resurrection." +
                        "\"\n\n-Sahih At-Targhib wat-Tarhib 1/273");

        ZikrContainer subhanallahiBihamdihi = new ZikrContainer(100,
                    "Subhanallahi wa bihamdihi",
                    "Allah's Messenger ﷺ said : " +
                            "\"Whoever says : Subhanallahi wa bihamdihi 100 times a day, will have his sins forgiven even if they are like the foam of the sea." +
                            "\"\n\n-Al-Bukhari 7/168, Muslim 4/2071");

        ZikrContainer adadKhalqihi = new ZikrContainer(3,
                "Subhanallahi wa bihamdihi 'Adada khalqihi, wa rizaah nafsihi, wazinata 'arshihi wa midada kalimatihi",
                "Recite 3 times upon rising in the morning\n" +
                        "\n-Muslim 4/2090");

        ZikrContainer laIlahaWahdahu = new ZikrContainer(10,
                "La ilaha illallahu wahdahu la sharika lahu, lahulmulku wa lahul-hamdu wa Huwa 'ala kulli shay'in Qadir",
                "Allah's Messenger ﷺ said : " +
                        "\"Whoever says : La ilaha illallahu wahdahu la sharika lahu, lahulmulku wa lahul-hamdu wa Huwa 'ala kulli shay'in Qadir, 10 times a day, " +
                        "will have the reward of freeing four slaves from the Children of Ismail." +
                        "\"\n\n-Al-Bukhari 7/67, Muslim 4/2071");

        ZikrContainer subhanallah = new ZikrContainer(100,
                "Subhanallah",
                "Allah's Messenger ﷺ said : " +
                        "\"Is anyone of you incapable of earning 1000 Hasanat (rewards) in a day?\" Someone from his gathering asked : " +
                        "\"How can anyone of us earn a 1000 Hasanat?\" He ﷺ said : " +
                        "\"He should say Subhanallah 100 times, for 1000 good deeds are recorded for him or 1000 bad deeds are wiped away." +
                        "\"\n\n-Muslim 4/2073");

        ZikrContainer astaghfirullah = new ZikrContainer(1,
                "Astaghfirullaha, Allahumma Antas-Salamu wa minkas-salamu, tabarakta ya Zal-Jalali wal-Ikram",
                "After completing the prayer, recite Astaghfirullaha (3 times) and recite this dua once." +
                    "\n\n-Muslim 1/414");

        ZikrContainer tasbihTahmidTakbir = new ZikrContainer(33,
                "Subhanallahi, Walhamdu lilla, Wallahu Akbar",
                "How perfect Allah is (33 times), Praise is to Allah (33 times), Allah is the Greatest (34 times)" +
                        "\n\n-Al-Bukhari, cf. Al-Asqalani, Fath Al-Bari 7/71, Muslim 4/2091");

        ZikrContainer painDua = new ZikrContainer(7,
                "A'uzu billahi wa qudratihi min sharri ma ajidu wa uhaziru",
                "Invocation to say when you feel a pain in your body." +
                        " Put your hand on the place where you feel pain and say : Bismillah (Three times) and then recite this dua 7 Times." +
                        "\n\n-Muslim 4/1728");

        ZikrContainer surahsBeforeSleep = new ZikrContainer(3,
                "Surah Ahad, Surah Falaqh, Surah Naas",
                "Invocation to say before sleeping." +
                        " Cup your palms together, blow gently into them and recite : " +
                        "Surah Ahad, Surah Falaqh and Surah Naas, " +
                        "thrice each and then pass your hands over as much as your body as you can reach, " +
                        "beginning with head and the face then the entire front of your body." +
                        "\n\n-Al-Bukhari, cf. Al-Asqalani, Fath Al-Bari 9/62, Muslim 4/1723");

        ZikrContainer ayatulKursi = new ZikrContainer(1,
                "Allahu laailaha illa Huwal-Hayyul-Qayyumu, la ta'khuzuhu sinatun wa la nawm, lahu ma fis-samawati wa ma fil ardh, man zal-lazi yashfa'u 'indahu illa bi'iznih, ya'lamu ma bayna aydihim wa ma khalfahum, wa la yuhituna bishay'im-min 'ilmihi illa bima shaa'a, wasi'a kursiyyuhus samawati wal ardh, wa la ya'uduhu hifzuhuma, wa Huwal- 'Aliyyul 'Azim",
                "Whoever says this when he rises in the morning will be protected from jinns until he retires in the evening, " +
                        "and whoever says it when retiring in the evening" +
                        " will be protected from them until he rises in the morning.\n" +
                        "\n-Sahih At-Targhib wat-Tarhib 1/273");

        // Ids are set by hand, distinct and negative, falling from -11 for the first entry to -21
        // for the last; any new entry needs a value not already used here.
        kalimah.setId(-11);
        salawat.setId(-12);
        subhanallahiBihamdihi.setId(-13);
        adadKhalqihi.setId(-14);
        laIlahaWahdahu.setId(-15);
        subhanallah.setId(-16);
        astaghfirullah.setId(-17);
        tasbihTahmidTakbir.setId(-18);
        painDua.setId(-19);
        surahsBeforeSleep.setId(-20);
        ayatulKursi.setId(-21);

        // This insertion order, not the id values, fixes the order of the returned list and so the
        // order handed to the adapter.
        zikrList.add(kalimah);
        zikrList.add(salawat);
        zikrList.add(subhanallahiBihamdihi);
        zikrList.add(adadKhalqihi);
        zikrList.add(laIlahaWahdahu);
        zikrList.add(subhanallah);
        zikrList.add(astaghfirullah);
        zikrList.add(tasbihTahmidTakbir);
        zikrList.add(painDua);
        zikrList.add(surahsBeforeSleep);
        zikrList.add(ayatulKursi);

        return zikrList;
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();

        // IS_NIGHT_MODE_UI is a static flag read from ZikrSessionActivity; when it is set,
        // SRC_ATOP paints the back button icon's visible pixels white while keeping its shape.
        if(ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            backButtonSpecialZikr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
