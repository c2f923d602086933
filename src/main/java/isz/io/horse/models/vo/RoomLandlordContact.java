/*
 * Holds landlord contact fields as an Android data-binding observable. Each setter stores its
 * value, then calls notifyPropertyChanged with a fixed property id so bound views refresh.
 * isFollow has only a getter, so it stays false unless changed inside the class.
 */
package isz.io.horse.models.vo;

import android.databinding.BaseObservable;

public class RoomLandlordContact extends BaseObservable{

    private boolean isFollow;

    public boolean isFollow() {
        return isFollow;
    }

    private String Emali;

    private String Gender;

    private String Name;

    private String Phone;

    private String PhoneSpare;

    private String QQ;

    private String Wechat;

    public String getEmali() {
        return Emali;
    }

    public void setEmali(String emali) {
        Emali = emali;
        // The notification comes after the assignment, so an observer that reads getEmali in its
        // callback sees the new value; each setter passes its own distinct id.
        notifyPropertyChanged(2);
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
        notifyPropertyChanged(4);
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
        notifyPropertyChanged(5);
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
        notifyPropertyChanged(6);
    }

    public String getPhoneSpare() {
        return PhoneSpare;
    }

    public void setPhoneSpare(String phoneSpare) {
        PhoneSpare = phoneSpare;
        notifyPropertyChanged(7);
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String qq) {
        QQ = qq;
        notifyPropertyChanged(8);
    }

    public String getWechat() {
        return Wechat;
    }

    public void setWechat(String wechat) {
        Wechat = wechat;
        notifyPropertyChanged(10);
    }
}
