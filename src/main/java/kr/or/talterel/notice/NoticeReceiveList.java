package kr.or.talterel.notice;

import androidx.appcompat.app.AppCompatActivity;

public class NoticeReceiveList extends AppCompatActivity {
}
