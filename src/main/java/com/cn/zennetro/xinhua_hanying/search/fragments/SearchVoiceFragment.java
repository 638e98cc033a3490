package com.cn.zennetro.xinhua_hanying.search.fragments;

import androidx.fragment.app.Fragment;

/**
 * 语音识别页面; SearchActivity only checks for it (instanceof) before removing it.
 */
public class SearchVoiceFragment extends Fragment {
}
