// Word pages (ni3.html, hao3.html) and the app's bridge "mobile" (DetailFragment.Js2Android).

// The app's display settings, JSON from DetailFragment.getSettingsJson: wordBg, keywords, complex,
// level and explanation are 0 or 1 (wordBg 0, the default, shows the grid); font is the text size
// step, 1 to 5.
function setupProp(json) {
    var p = JSON.parse(json), b = document.body.classList;
    b.toggle('grid', p.wordBg == 0);
    b.toggle('keywords', p.keywords == 1);
    b.toggle('no-complex', p.complex == 0);
    b.toggle('no-level', p.level == 0);
    b.toggle('no-explanation', p.explanation == 0);
    document.body.style.fontSize = (12 + 2 * p.font) + 'px';
}

// Every reading of the character, URL-encoded JSON from Js2Android.sendSearch:
// [{id, content: [{word, keyword, pinyin, ...}]}]. A tap opens that reading's entry.
function getSearchResult(encoded) {
    var box = document.getElementById('readings');
    box.innerHTML = '';
    JSON.parse(decodeURIComponent(encoded)).forEach(function (entry) {
        var a = document.createElement('a');
        a.textContent = entry.content[0].keyword + ' ' + entry.content[0].pinyin;
        a.onclick = function () { mobile.showOtherReading(entry.id); };
        box.appendChild(a);
    });
}

window.onload = function () {
    if (window.mobile) {
        mobile.toSetUp();
        mobile.sendSearch(document.body.getAttribute('data-word'));
    }
};
