/*
 * Immutable record of one river gauge station: its id, name, trend and level, all kept as strings
 * and set only through the constructor.
 */
package it.galdelin.fiumiemiliaromagnaprovvisorio;

// Classe Fiume: Implementa il costruttore  e i getter
class Fiume {
    private final String id_;

    private final String fiume;

    /**
     * Must parse as a float once any cm/h is removed.
     */
    private final String tendenza;

    private final String livello;

    Fiume(String id_, String fiume, String tendenza, String livello) {
        this.id_ = id_;
        this.fiume = fiume;
        this.tendenza = tendenza;
        this.livello = livello;
    }

    String getId_(){
        return id_;
    }
    String getFiume(){
        return fiume;
    }
    String getTendenza() {
        return this.tendenza;
    }
    String getLivello() {
        return this.livello;
    }
}
