/*
 * Stand-in for Simple Facebook (com.sromku.simple.fb.entities.Feed): a post to publish on the
 * user's wall.
 */
package com.sromku.simple.fb.entities;

public class Feed {

    private final String name;
    private final String caption;
    private final String description;
    private final String picture;
    private final String link;

    private Feed(Builder builder) {
        name = builder.name;
        caption = builder.caption;
        description = builder.description;
        picture = builder.picture;
        link = builder.link;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "name=" + name + ", caption=" + caption + ", description=" + description
                + ", picture=" + picture + ", link=" + link;
    }

    public static class Builder {
        private String name;
        private String caption;
        private String description;
        private String picture;
        private String link;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
