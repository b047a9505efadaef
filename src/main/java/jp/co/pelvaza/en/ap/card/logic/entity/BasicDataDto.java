package jp.co.pelvaza.en.ap.card.logic.entity;

public class BasicDataDto {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    private String dateOfBirth;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String substituteCharacterOfAddress;

    public String getSubstituteCharacterOfAddress() {
        return substituteCharacterOfAddress;
    }

    public void setSubstituteCharacterOfAddress(String substituteCharacterOfAddress) {
        this.substituteCharacterOfAddress = substituteCharacterOfAddress;
    }

    private String substituteCharacterOfName;

    public String getSubstituteCharacterOfName() {
        return substituteCharacterOfName;
    }

    public void setSubstituteCharacterOfName(String substituteCharacterOfName) {
        this.substituteCharacterOfName = substituteCharacterOfName;
    }
}
