/*
 * A JPA entity whose id is set by the caller, since no generation is declared, with name, birth
 * date and insured flag mapped to the columns NAME, BIRTH and INSURED. These column names also
 * match the component names in PatientsExample's form, and BindingTest binds entity and form
 * through them. NAME is declared 30 long, and BIRTH keeps only the date part.
 */
package example;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The example's entity: a patient with a name, a birth date and a flag.
 */
@Entity
public class Patient {

    @Id
    private Integer id;

    @Column(name = "NAME", length = 30)
    private String name;

    @Column(name = "BIRTH")
    @Temporal(TemporalType.DATE)
    private Date birth;

    @Column(name = "INSURED")
    private Boolean insured;

    public Integer getId() {return id;}

    public void setId(Integer id) {this.id = id;}

    public String getName() {return name;}

    public void setName(String name) {this.name = name;}

    public Date getBirth() {return birth;}

    public void setBirth(Date birth) {this.birth = birth;}

    public Boolean getInsured() {return insured;}

    public void setInsured(Boolean insured) {this.insured = insured;}
}
