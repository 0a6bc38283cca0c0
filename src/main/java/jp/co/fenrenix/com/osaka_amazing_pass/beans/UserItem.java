/*
 * Holds a user's id, token, language, ticket and profile fields as public mutable state in an
 * Android ViewModel, so the data outlives configuration changes of the screen that owns it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.beans;

import android.arch.lifecycle.ViewModel;

import java.util.Date;

public class UserItem extends ViewModel {

    /**
     * Stays -1 unless the three-argument constructor or a caller assigns it.
     */
    public int userId = -1;
    public String tokenId;
    public String languageId;
    public String device_kbn = "01";

    public String term;

    public String ticketId;         //チケットID
    public String passWord;        //パスワード
    public String tieketKbn;         //チケット区分
    public Date birthday;    //誕生日
    public String sexId;            //性別ID
    public String countryId;       //国ID
    public String tourPruposeId;   //観光目的ID
    public String tourTypeId;     //渡航種別ID
    public boolean durpflg;         //多重フラグ

    //設定項目
    public String versionNo;     //バージョン
    public String activeEndDate; //アクティベート失効日

    public UserItem(){
    }

    public UserItem(int id, String token, String language){
        userId = id;
        tokenId = token;
        languageId = language;
    }
}
