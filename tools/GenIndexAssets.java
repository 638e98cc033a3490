/*
 * Builds the dictionary's four lookup indexes from the pipe-separated lines of tools/dict-data.txt
 * and writes each one as a single Java-serialized object under src/main/assets/. main splits the
 * lines into radical (R) and word (W) records and sorts the words once. It then hands them to
 * pinyin, bushou and bihua, which group them with TreeMaps, so every level comes out in key order
 * and each innermost list keeps the sorted word order. word turns one W record into the shared
 * Word model that all three indexes hold; countries needs no input. The files are written one
 * after another, so an exception in a later write leaves the earlier assets already replaced.
 */
import com.cn.zennetro.xinhua_hanying.index.models.Word;
import com.cn.zennetro.xinhua_hanying.index.models.bihua.BiHuaBean;
import com.cn.zennetro.xinhua_hanying.index.models.bihua.BiHuaSerializableModel;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShou;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShouContainer;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShouSerializableModel;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.GuiBu;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Cat;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.PinYinSerializableModel;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.Pinyin;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.mine.models.CountryModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CountrySerializableModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the Java-serialized index assets (pinyin.index, bushou.index, bihua.index, country.index)
 * from tools/dict-data.txt, with the app's compiled model classes. Run from the project root after
 * the models are compiled (mvn compile; the country model needs Android's classes):
 *   java -cp target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar tools/GenIndexAssets.java
 * The assets hold the models' default serialVersionUIDs: run again after a model class changes.
 */
public class GenIndexAssets {
    /**
     * The path is relative to the working directory, so the tool must be started from the project
     * root, and write fails if this folder does not exist.
     */
    static final String OUT = "src/main/assets/";

    public static void main(String[] args) throws IOException {
        List<String[]> radicals = new ArrayList<>();
        List<String[]> words = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("tools/dict-data.txt"), StandardCharsets.UTF_8)) {
            // The -1 limit keeps trailing empty fields, so a W record whose last columns are blank
            // still has all the slots that word() reads, up to w[12].
            String[] p = line.split("\\|", -1);
            // Lines whose first field is neither R nor W are dropped, and so are blank lines,
            // because splitting one gives a single empty field.
            if (p[0].equals("R")) radicals.add(p);
            if (p[0].equals("W")) words.add(p);
        }
        // Sorting by tone-marked pinyin and then numerically by stroke count fixes the word order
        // inside every group the builders create. For example, two 'ma3' words with 10 and 3
        // strokes come out 3 then 10, where a string compare would put '10' first. A non-numeric
        // stroke field throws here. Radicals stay unsorted, because bushou numbers them by their
        // file position.
        words.sort(Comparator.comparing((String[] w) -> w[2]).thenComparingInt(w -> Integer.parseInt(w[5])));
        write("pinyin.index", pinyin(words));
        write("bushou.index", bushou(radicals, words));
        write("bihua.index", bihua(words));
        write("country.index", countries());
    }

    // W|char|pinyin+digit|pinyin|radical|strokes|first stroke|fanti|yiti|gloss|example|example en|refid
    static Word word(String[] w) {
        // The id comes from the last column (refid), not from the character. Type is '3' when the
        // fanti column holds anything and '1' otherwise, and std is always '1'.
        Word word = new Word();
        word.setId(w[12]);
        word.setPinyin(w[3]);
        word.setStd("1");
        word.setType(w[7].isEmpty() ? "1" : "3");
        word.setiText(w[1]);
        return word;
    }

    /** Letters A-Z, each with its syllables; a syllable's categories are its tones. */
    static PinYinSerializableModel pinyin(List<String[]> words) {
        Map<String, Map<String, Cat>> syllables = new TreeMap<>();
        for (String[] w : words) {
            // Drops the last character, the tone digit: 'hao3' gives the syllable 'hao', so all
            // tones of one syllable share one inner map, keyed by the full 'hao3'. An empty
            // pinyin+digit field throws here.
            String syllable = w[2].substring(0, w[2].length() - 1);
            // A Cat is made only once per tone-marked key. Its display text is the plain pinyin of
            // the first word seen with that key, and later words with the same key only add to its
            // word list.
            Cat cat = syllables.computeIfAbsent(syllable, k -> new TreeMap<>()).computeIfAbsent(w[2], k -> {
                Cat c = new Cat();
                c.setQtxt(k);
                c.setTxt(w[3]);
                return c;
            });
            cat.getWords().add(word(w));
        }
        Map<String, Pinyin> letters = new TreeMap<>();
        for (Map.Entry<String, Map<String, Cat>> e : syllables.entrySet()) {
            // Syllables come out of the TreeMap in alphabetical order, so each letter's YinJie
            // list is sorted as well; 'hao' goes under 'H'.
            String letter = e.getKey().substring(0, 1).toUpperCase();
            Pinyin pinyin = letters.computeIfAbsent(letter, k -> {
                Pinyin p = new Pinyin();
                p.setTxt(k);
                p.setYinJies(new ArrayList<>());
                return p;
            });
            YinJie yinJie = new YinJie();
            yinJie.setTxt(e.getKey());
            // The Cats were keyed by the tone-marked text, so they are added in tone order, e.g.
            // hao1 before hao3.
            yinJie.getCats().addAll(e.getValue().values());
            pinyin.getYinJies().add(yinJie);
        }
        PinYinSerializableModel model = new PinYinSerializableModel();
        model.setPinyins(new ArrayList<>(letters.values()));
        return model;
    }

    /** Radicals grouped by their stroke count; a radical's words grouped by remaining strokes. */
    static BuShouSerializableModel bushou(List<String[]> radicals, List<String[]> words) {
        Map<Integer, BuShouContainer> containers = new TreeMap<>();
        // Radicals are visited in file order, and i+1 becomes both id and no. A radical with no
        // words is skipped without renumbering the others, which leaves a gap in the numbers.
        for (int i = 0; i < radicals.size(); i++) {
            String[] r = radicals.get(i);
            int strokes = Integer.parseInt(r[2]);
            Map<Integer, GuiBu> guiBus = new TreeMap<>();
            for (String[] w : words) {
                // Each radical scans every word and matches the word's radical column against the
                // radical's second field, so the cost grows with radicals times words.
                if (!w[4].equals(r[1])) continue;
                // Groups words by the strokes beyond the radical: a 7-stroke word under a 3-stroke
                // radical lands in GuiBu '4', and the TreeMap orders these groups numerically.
                int rest = Integer.parseInt(w[5]) - strokes;
                guiBus.computeIfAbsent(rest, k -> {
                    GuiBu g = new GuiBu();
                    g.setSubCount(String.valueOf(k));
                    return g;
                }).getWords().add(word(w));
            }
            if (guiBus.isEmpty()) continue;
            BuShou buShou = new BuShou();
            buShou.setId(String.valueOf(i + 1));
            buShou.setNo(String.valueOf(i + 1));
            buShou.setTxt(r[3]);
            buShou.setCount(r[2]);
            buShou.setGuiBus(new ArrayList<>(guiBus.values()));
            // Containers are keyed by the radical's own stroke count, so 1-stroke radicals are
            // listed first; within one container, radicals keep their file order.
            containers.computeIfAbsent(strokes, k -> {
                BuShouContainer c = new BuShouContainer();
                c.setCount(String.valueOf(k));
                c.setBuShous(new ArrayList<>());
                return c;
            }).getBuShous().add(buShou);
        }
        BuShouSerializableModel model = new BuShouSerializableModel();
        model.setBuShouContainers(new ArrayList<>(containers.values()));
        return model;
    }

    /** Stroke counts, each with its words grouped by first stroke (StartWith keys 1-5). */
    static BiHuaSerializableModel bihua(List<String[]> words) {
        Map<Integer, Map<String, BiHuaBean.WriteBean>> counts = new TreeMap<>();
        for (String[] w : words) {
            // The outer key is the total stroke count, in numeric order, and the inner key is the
            // first-stroke field as a string. With single-digit keys 1-5, string order matches
            // numeric order.
            BiHuaBean.WriteBean writeBean = counts.computeIfAbsent(Integer.parseInt(w[5]), k -> new TreeMap<>())
                    .computeIfAbsent(w[6], k -> {
                        BiHuaBean.WriteBean b = new BiHuaBean.WriteBean();
                        b.setNo(k);
                        b.setParentNo("");
                        b.setBiXings(new ArrayList<>());
                        b.setWords(new ArrayList<>());
                        return b;
                    });
            // The WordBean copies its fields from word(w), so all three indexes carry the same id,
            // pinyin, std, type and text for a character.
            BiHuaBean.WriteBean.WordBean wordBean = new BiHuaBean.WriteBean.WordBean();
            Word word = word(w);
            wordBean.setId(word.getId());
            wordBean.setPinyin(word.getPinyin());
            wordBean.setStd(word.getStd());
            wordBean.setType(word.getType());
            wordBean.setiText(word.getiText());
            writeBean.getWords().add(wordBean);
        }
        List<BiHuaBean> beans = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, BiHuaBean.WriteBean>> e : counts.entrySet()) {
            BiHuaBean bean = new BiHuaBean();
            bean.setCount(e.getKey());
            bean.setBiXings(new ArrayList<>(e.getValue().values()));
            beans.add(bean);
        }
        BiHuaSerializableModel model = new BiHuaSerializableModel();
        model.setBiHuaBeans(beans);
        return model;
    }

    static CountrySerializableModel countries() {
        // This is a fixed list, not read from dict-data.txt. Its order is kept in the output, so
        // Other stays last.
        String[][] names = {{"中国", "China"}, {"美国", "United States"}, {"英国", "United Kingdom"},
                {"加拿大", "Canada"}, {"澳大利亚", "Australia"}, {"新西兰", "New Zealand"}, {"日本", "Japan"},
                {"韩国", "South Korea"}, {"新加坡", "Singapore"}, {"马来西亚", "Malaysia"}, {"泰国", "Thailand"},
                {"越南", "Vietnam"}, {"印度", "India"}, {"德国", "Germany"}, {"法国", "France"},
                {"意大利", "Italy"}, {"西班牙", "Spain"}, {"俄罗斯", "Russia"}, {"巴西", "Brazil"},
                {"墨西哥", "Mexico"}, {"埃及", "Egypt"}, {"南非", "South Africa"}, {"其他", "Other"}};
        List<CountryModel> list = new ArrayList<>();
        for (String[] n : names) {
            CountryModel country = new CountryModel();
            country.setChineseName(n[0]);
            country.setEnglishName(n[1]);
            list.add(country);
        }
        CountrySerializableModel model = new CountrySerializableModel();
        model.setCountryModels(list);
        return model;
    }

    static void write(String name, Serializable model) throws IOException {
        // FileOutputStream replaces any existing asset. Try-with-resources closes the stream
        // before the message below is printed, so the message only appears once the file is fully
        // written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(OUT + name))) {
            out.writeObject(model);
        }
        System.out.println("wrote " + OUT + name);
    }
}
