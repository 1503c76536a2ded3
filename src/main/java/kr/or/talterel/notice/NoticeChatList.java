package kr.or.talterel.notice;

import androidx.appcompat.app.AppCompatActivity;

public class NoticeChatList extends AppCompatActivity {
}
